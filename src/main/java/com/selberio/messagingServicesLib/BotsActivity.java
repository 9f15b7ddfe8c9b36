/*
 * Shows a two-column grid of bot records. The records come from a parcelable list in the launching
 * intent or, when that list is missing or empty, from an AdCache2 request whose reply arrives as a
 * Message on a Handler created in onCreate. Both paths build a BotListAdapter2, install a
 * SpanSizeLookup that makes "EA1" records and some view types span both columns, and then attach
 * the layout manager, spacing decoration and adapter to the RecyclerView. Failed replies
 * re-request every 30 seconds while the retry counter stays at ten or below, and onDestroy drops
 * pending handler work and releases the adapter's banner views.
 */
package com.selberio.messagingServicesLib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.search.AdCache2;
import app.search.BotListAdapter2;
import app.search.ClientRecord;
import app.search.GridSpacingDecoration;
import app.search.ParentKeys;
import app.search.R;

/**
 * Activity that displays the available bots in a grid.
 */

public class BotsActivity extends AppCompatActivity {

    private final String tag = BotsActivity.class.getSimpleName();
    RecyclerView recyclerView;
    Toolbar toolbar;
    private BotListAdapter2 adapter = null;
    /**
     * Starts empty so the emptiness check in onCreate also holds when the intent carries no
     * bundle; it is replaced by the bundle's list when one is present.
     */
    ArrayList<ClientRecord> ads = new ArrayList<>();
    /**
     * Incremented for every message the handler receives, success or failure, so the first failure
     * sees 1 and the eleventh sees 11 and stops retrying.
     */
    int retryCount = 0;
    /**
     * Assigned only on the load path; it stays null when records come from the intent, which is
     * why onDestroy checks it.
     */
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bots_lib_bots_tab_layout);
        boolean noCharge = getIntent().getBooleanExtra("NoChargeView", false);
        final String imeiValue = getIntent().getStringExtra("ImeiValue");
        // Defaults to true, so "EA1" records are kept unless the caller explicitly passes false.
        final boolean appnextEnabled = getIntent().getBooleanExtra("appnextValue", true);
        final String publisherId = getIntent().getStringExtra("publisherId");
        recyclerView = findViewById(R.id.recycler_view);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView serviceHeading = findViewById(R.id.service_heading);
        serviceHeading.setText(getResources().getString(R.string.bots_lib_services_activity));
        LinearLayout crossButton = findViewById(R.id.cross_button);
        // Span sizes below return 2 for a full-width row and 1 for a half-width cell, matching
        // this column count.
        int columns = 2;
        final GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        Bundle parcelableBundle = getIntent().getBundleExtra("parcelable_ad_content_list_intent");
        if(parcelableBundle != null) {
            // getParcelableArrayList returns null when the key is absent, and the check below
            // treats that the same as an empty list.
            this.ads = parcelableBundle.getParcelableArrayList("parcelable_ad_content_list_bundle");
        }
        if(ads == null || (ads != null && ads.size() == 0)) {
            final AdCache2 adCache = AdCache2.getInstance(this,imeiValue);
            Map<String, Integer> params = new HashMap<>();
            // The same map object is reused for every retry, so each request carries identical
            // parameters.
            params.put(ParentKeys.parentKey, 30);
            final BotsActivity activity = this;
            // Created on the thread running onCreate, so handleMessage runs on that thread and can
            // update views directly.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    retryCount++;
                    Log.d(tag, "inside handleMessage");
                    // A reply counts as a success only with a non-null payload and arg1 == 0;
                    // anything else goes to the retry branch.
                    if (msg != null && msg.obj != null && msg.arg1 == 0) {
                        List<ClientRecord> ads = (ArrayList<ClientRecord>) msg.obj;
                        // The local ads list and the list handed to the adapter are the same
                        // object reference taken from msg.obj.
                        adapter = new BotListAdapter2(activity, (ArrayList<ClientRecord>) msg.obj, noCharge, publisherId);
                        adapter.setSource(imeiValue);
                        List<ClientRecord> removeAds = new ArrayList<ClientRecord>();
                        for (ClientRecord ad : ads) {
                            if ("EA1".equals(ad.getAuthor()) ) {
                                // Locked "EA1" records become banner positions when appnext is
                                // enabled; when it is disabled, every "EA1" record is removed;
                                // unlocked ones with appnext on stay as ordinary entries.
                                boolean addBanner = appnextEnabled && ad.isLocked();
                                // indexOf returns the first equal element, so for [A, EA1, B] the
                                // banner position is 1, counted before any removals.
                                int adpos = ads.indexOf(ad);
                                if(addBanner) {
                                    adapter.addAdPosition(adpos);
                                } else if(!appnextEnabled){
                                    removeAds.add(ad);
                                }
                            }
                            Log.d(tag, ad.getName());
                        }
                        // Removal waits until after the loop because removing inside a for-each
                        // over the same list would throw ConcurrentModificationException.
                        if(removeAds != null && removeAds.size() != 0)
                            ads.removeAll(removeAds);
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                int columns = 0;
                                switch (adapter.getItemViewType(position)) {
                                    case 0:
                                        columns = 2;
                                        break;
                                    case 1:
                                        // When the adapter shows a header, adapter positions are
                                        // one ahead of list indexes, so position 3 reads
                                        // ads.get(2).
                                        int pos = adapter.showHeader ? position - 1 : position;
                                        ClientRecord record = ads.get(pos);
                                        if ("EA1".equals(record.getAuthor()))
                                            columns = 2;
                                        else
                                            columns = 1;
                                        break;
                                    case 2:
                                        columns = 2;
                                        break;
                                    default:
                                        columns = 1;
                                        break;
                                }
                                return columns;
                            }
                        });
                        recyclerView.setLayoutManager(layoutManager);
                        // The first and third spacing values share the same dimension resource,
                        // and the bottom spacing has its own resource.
                        recyclerView.addItemDecoration(new GridSpacingDecoration(columns, 0, Math.round(getResources().getDimension(R.dimen.bots_lib_bot_tab_spacing)), Math.round(getResources().getDimension(R.dimen.bots_lib_bot_tab_spacing_bottom)), Math.round(getResources().getDimension(R.dimen.bots_lib_bot_tab_spacing)), false));
                        recyclerView.setAdapter(adapter);
                    } else {
                        // Request the ads again after 30 seconds
                        if(retryCount <= 10) {
                                // The retry posts on this same handler, so the reloaded result
                                // comes back to this handleMessage and the counter keeps climbing.
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        adCache.loadAds(publisherId, "3", params, handler);
                                    }
                                }, 30000);
                            }
                        }
                }
            };
            // The first request must come after the handler is assigned, since the field is passed
            // as the reply target.
            adCache.loadAds(publisherId, "3", params, this.handler);
        } else {
            // Intent path: the list is already available, so no handler, request or retry is
            // involved.
            adapter = new BotListAdapter2(this,this.ads, noCharge, publisherId);
            adapter.setSource(imeiValue);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int columns = 0;
                    switch (adapter.getItemViewType(position)) {
                        case 0:
                            columns =  2;
                            break;
                        case 1:
                            // Here the header offset is chosen by the noCharge extra rather than
                            // by the adapter's showHeader flag.
                            int pos = noCharge ? position - 1 : position;
                            ClientRecord record = ads.get(pos);
                            if( "EA1".equals(record.getAuthor()))
                                columns = 2;
                            else
                                columns = 1;
                            break;
                        default:
                            columns =  1;
                            break;
                    }
                    return columns;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridSpacingDecoration(2,0, Math.round(getResources().getDimension(R.dimen.bots_lib_bot_tab_spacing)), Math.round(getResources().getDimension(R.dimen.bots_lib_bot_tab_spacing_bottom)), Math.round(getResources().getDimension(R.dimen.bots_lib_bot_tab_spacing)), false));
            recyclerView.setAdapter(adapter);
        }
        // The cross button simply closes the activity.
        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * On destroy of this activity destroy the adapter's banner views
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy");
        // Clearing all callbacks and messages stops pending 30-second retries and undelivered
        // replies from building an adapter after destruction.
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
        if(adapter != null)
            adapter.destroyBannerViews();
    }
}
