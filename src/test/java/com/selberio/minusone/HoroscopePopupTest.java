package com.selberio.minusone;

import static com.selberio.minusone.MinusOneActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.selberio.minusone.ui.cards.HoroscopeCard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.search.PreferenceStore;
import start.StartProgram;

@RunWith(RobolectricTestRunner.class)
public class HoroscopePopupTest {

    @Test
    public void tappingTheSignOffersToMakeItTheDefaultSign() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
        StartProgram.startAsAndroidDoes(app);
        JSONObject meta = new JSONObject().put("revision", 7).put("cards", new JSONObject().put("revision", 7)
                .put("config", new JSONObject().put("order", new JSONArray().put(HoroscopeCard.class.getName()))));
        app.getSharedPreferences("ConfigService", Context.MODE_PRIVATE).edit()
                .putString("CONFIG", meta.toString()).putLong("EXPIRY", System.currentTimeMillis() + 3600_000).commit();
        MinusOneActivity activity = MinusOneActivityTest.start(new Intent()).get();
        waitFor(() -> MinusOneActivityTest.cards(activity).size() == 1);
        HoroscopeCard card = (HoroscopeCard) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        TextView sign = card.findViewById(R.id.horoscope_sign);
        assertEquals("Aries", sign.getText().toString());

        sign.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals("Set as my sign", ((TextView) popup.getContentView().findViewById(R.id.horoscope_set_default)).getText().toString());
        Switch makeDefault = popup.getContentView().findViewById(R.id.horoscope_set_default_switch);
        assertFalse(makeDefault.isChecked());
        makeDefault.setChecked(true);
        assertEquals(1, PreferenceStore.getInstance(app).getHoroscopeDefaultSign());
        assertFalse(popup.isShowing());
    }
}
