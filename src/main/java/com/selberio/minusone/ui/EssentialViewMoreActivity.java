/*
 * Shows a four-column grid of cards obtained through SupportLibrary, but only after the location
 * and phone-state permissions are granted. onCreate applies the theme and action bar, then either
 * requests the permissions under code 162 or calls loadSuggestions straight away.
 * onRequestPermissionsResult loads only when every permission comes back granted. loadSuggestions
 * hands a Handler to requestCards, and the list carried by its message is bound by
 * SuggestionAdapter to SuggestionItem views, each of which launches its card on tap.
 */
package com.selberio.minusone.ui;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selberio.messagingServicesLib.SupportLibrary;
import com.selberio.minusone.R;
import com.selberio.minusone.ui.inner.SuggestionItem;
import com.selberio.plusi.utils.Utility;

import java.util.List;

import app.search.BotCardHelper;

public class EssentialViewMoreActivity extends AppCompatActivity {

    private SuggestionAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * These are the same three permissions that onCreate checks. They are requested together so
     * that a single result callback decides whether loading runs.
     */
    private final String[] requiredPermissions =
            new String[] {
                ACCESS_COARSE_LOCATION,
                ACCESS_FINE_LOCATION,
                READ_PHONE_STATE,
            };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.LightTheme);
        setContentView(R.layout.activity_essential_view_more);
        // Reads colorPrimary from the LightTheme style so the action bar matches it, with the
        // colorPrimary color resource as fallback. The TypedArray is recycled as soon as the color
        // has been read.
        TypedArray a = obtainStyledAttributes(R.style.LightTheme, new int[] {android.R.attr.colorPrimary});
        recyclerView = findViewById(R.id.content_recycler);
        if (getSupportActionBar() != null) {
            getSupportActionBar()
                    .setBackgroundDrawable(
                            new ColorDrawable(a.getColor(0, ContextCompat.getColor(this, R.color.colorPrimary))));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.indus_os));
        }
        a.recycle();



        // Runtime permissions exist only from API 23, so older devices load at once. If any one of
        // the three is missing, all three are requested and loading waits for the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                requestPermissions(requiredPermissions, 162);

            } else {
                // Permission has already been granted
                loadSuggestions();
            }
        } else loadSuggestions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 162) {
            // Starts as false for an empty result array, as on a cancelled request, and then ANDs
            // in each grant. For example, {granted, denied, granted} gives false, so nothing loads
            // and the grid stays empty.
            boolean allPermissionsGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                allPermissionsGranted = allPermissionsGranted && grantResult == PackageManager.PERMISSION_GRANTED;
            }

            if(allPermissionsGranted) {
                loadSuggestions();
            }
        }
    }

    @SuppressLint({"MissingPermission", "HandlerLeak", "HardwareIds"})
    void loadSuggestions() {
        // getDeviceId needs READ_PHONE_STATE, which is why loading waits for that grant. The ID is
        // passed on to SupportLibrary.getInstance.
        String imei = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // Any exception while obtaining the provider or requesting cards is logged and closes the
        // activity.
        try {
            SupportLibrary cardProvider = SupportLibrary.getInstance(this, imei, false, "indus:minusone", SupportLibrary.DataSource.PROD);
            // The Handler is created here on the UI thread, so handleMessage runs there and can
            // set the adapter directly. msg.obj is cast unchecked to the card list.
            cardProvider.requestCards(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    List<BotCardHelper> items = (List<BotCardHelper>) msg.obj;
                    adapter = new SuggestionAdapter(EssentialViewMoreActivity.this, items);
                    recyclerView.setAdapter(adapter);
                    configureRecycler();
                }
            });
        } catch (Exception e) {
            Log.e("EssentialActivity", "", e);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void configureRecycler() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Applies 12dp horizontal and 16dp vertical offsets on every side of each card.
                // Because neighbouring cards both add their offset, the gaps are 24dp sideways and
                // 32dp vertically.
                int itemX = Utility.convertDpToPixel(12, EssentialViewMoreActivity.this);
                int itemY = Utility.convertDpToPixel(16, EssentialViewMoreActivity.this);
                outRect.right = itemX;
                outRect.left = itemX;
                outRect.top = itemY;
                outRect.bottom = itemY;
            }
        });
        final GridLayoutManager gm = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gm);
    }

    /**
     * This is a raw RecyclerView.Adapter, so the generic callbacks cast holders to
     * SuggestionViewHolder. That holder adds nothing to ViewHolder; the SuggestionItem view does
     * the drawing.
     */
    public static class SuggestionAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<BotCardHelper> items;

        SuggestionAdapter(Context _context, List<BotCardHelper> list) {
            this.context = _context;
            this.items = list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((SuggestionViewHolder)holder, position);
        }

        static class SuggestionViewHolder extends RecyclerView.ViewHolder {

            SuggestionViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * viewType is ignored, and every row gets a new SuggestionItem built from the adapter's
         * context.
         */
        public SuggestionViewHolder createHolder(ViewGroup parent, int viewType) {
            return new SuggestionViewHolder(new SuggestionItem(context));
        }

        /**
         * Binds the card's bot name and localized URL and attaches a click that launches the card
         * in a new, cleared task. If the launch throws, the error is printed and a short toast
         * asks the user to retry once connected.
         */
        public void bindHolder(SuggestionViewHolder holder, final int position) {
            final BotCardHelper item = items.get(position);
            ((SuggestionItem)holder.itemView).bindLink(context, item.getBotName(), item.getLocalizedUrl(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        item.launch(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } catch (Exception e) {
                        e.printStackTrace();

                        Toast.makeText(context, "Unable to start service. Please try again after connecting to internet", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
