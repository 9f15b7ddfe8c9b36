package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selberio.minusone.R;
import com.selberio.minusone.model.response.HoroscopeResponse;
import com.selberio.minusone.network.Network;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.search.Analytics;
import app.search.HoroscopePopup;
import app.search.PreferenceStore;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Today's horoscope of the default sign (the first sign while none is set) in the chosen
 * language; the language label opens a popup of the languages the horoscope comes in, the sign
 * the popup that makes it the default sign.
 */
public class HoroscopeCard extends BaseGioneeCardView {

    private final TextView signText;
    private final TextView horoscopeText;
    private final TextView languageText;
    private final List<String> languages = new ArrayList<>();
    private ListPopupWindow languagePopup;
    private JSONObject horoscope;

    public HoroscopeCard(Context context) {
        this(context, null, 0);
    }

    public HoroscopeCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoroscopeCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupCard(getResources().getString(R.string.title_horoscope), R.drawable.ic_horoscope, R.layout.card_horoscope);
        signText = findViewById(R.id.horoscope_sign);
        horoscopeText = findViewById(R.id.horoscope_text);
        languageText = findViewById(R.id.horoscope_lang);
        languageText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguagePopup();
            }
        });
        signText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new HoroscopePopup((LinearLayout) signText.getParent(), languageText.getText().toString(),
                        new Gson().fromJson(horoscope.toString(), HoroscopeResponse.class), getContext());
            }
        });
        setVisibility(GONE);
    }

    public void refresh() {
        Network.topiksApi.getHoroscopes().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONArray signs = new JSONArray(response.body().string());
                    int defaultSign = PreferenceStore.getInstance(getContext()).getHoroscopeDefaultSign();
                    horoscope = signs.getJSONObject(0);
                    for (int i = 0; i < signs.length(); i++) {
                        if (signs.getJSONObject(i).getInt("id") == defaultSign) {
                            horoscope = signs.getJSONObject(i);
                        }
                    }
                    show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    private void show() throws Exception {
        JSONObject texts = horoscope.getJSONObject("text");
        languages.clear();
        for (Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
            languages.add(keys.next());
        }
        String language = PreferenceStore.getInstance(getContext()).getHoroscopeLang();
        if (!texts.has(language)) {
            language = languages.get(0);
        }
        signText.setText(horoscope.getString("sign"));
        horoscopeText.setText(texts.getString(language));
        languageText.setText(language);
        setVisibility(VISIBLE);
        parentView.showVisible(this);
    }

    private void showLanguagePopup() {
        if (languages.isEmpty()) {
            return;
        }
        languagePopup = new ListPopupWindow(getContext());
        languagePopup.setAnchorView(languageText);
        languagePopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, languages));
        languagePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PreferenceStore.getInstance(getContext()).setHoroscopeLang(languages.get(position));
                Analytics.logHoroscopeCardLang(contextProvider.getSecondaryContext(), languages.get(position));
                dismissLanguagePopup();
                try {
                    show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        languagePopup.show();
    }

    public void dismissLanguagePopup() {
        if (languagePopup != null && languagePopup.isShowing()) {
            languagePopup.dismiss();
        }
    }

    @Override
    public void onRefresh(boolean selected, boolean skipNetwork) {
        if (!skipNetwork) {
            refresh();
        }
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onVisibleCountChanged(Integer visibleCount) {
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public void onItemTap() {
    }

    @Override
    public String getSimpleName() {
        return "HOROSCOPE";
    }
}
