/*
 * Shows bots matching the tags of a parent ClientRecord passed in the intent. Each parent tag
 * becomes a request parameter with value 30, AdCache2 loads the records asynchronously, and the
 * Handler builds a BotListAdapter on a grid whose width comes from BotCardHelper.getMaxSpanSize.
 * "EA1" records are held apart as lastAd and passed to the adapter as a banner only when the
 * parent is unlocked and appnext is enabled. Session start and end events bracket the activity
 * with a random session id, and onPause logs a banner impression once the banner has been visible
 * for more than five seconds since the last onResume.
 */
package com.selberio.messagingServicesLib;

import android.app.ProgressDialog;
import android.content.Context;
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
import java.util.UUID;

import app.search.AdCache2;
import app.search.BotCardHelper;
import app.search.BotListAdapter;
import app.search.ClientRecord;
import app.search.GridSpacingDecoration;
import app.search.MessagingHelper;
import app.search.R;

/**
 * Activity that displays the bots matching the tags of a parent ad unit.
 */

public class CommonBotActivity extends AppCompatActivity {
    private String tag = CommonBotActivity.class.getSimpleName();
    private ClientRecord parentAd;
    private BotListAdapter adapter;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private String heading;
    private Context context;
    private String sessionId;
    private long startTime;
    private long endTime;
    /**
     * Static, so it is shared by every instance and overwritten by each onCreate.
     */
    static String imei;
    /**
     * Intent extra keys that callers must use when launching this activity.
     */
    public static String imeiExtra = "imeiValue";
    public static String parentAdUnitExtra = "parentAdUnit";
    Handler handler;
    /**
     * Holds the last "EA1" record of the latest successful load; it is null when there is none or
     * appnext is off, and onPause reads it.
     */
    ClientRecord lastAd = null;
    /**
     * Starts as the parent's locked flag and is forced to false when the appnextValue extra is
     * false.
     */
    boolean noCharge;
    ProgressDialog progressDialog;
    int retryCount = 0;
    /**
     * Minimum visible time in milliseconds before onPause logs an impression.
     */
    long minImpressionMillis = 5000;
    long resumeTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bots_lib_bots_tab_layout);
        context = CommonBotActivity.this;
        sessionId = UUID.randomUUID().toString();
        startTime = System.currentTimeMillis();
        resumeTime = System.currentTimeMillis();

        // Dismissed only after a successful load; it is cancelable so the user can close it while
        // retries continue.
        progressDialog = ProgressDialog.show(this, "", context.getResources().getString(R.string.progress_bar_loading), true);
        progressDialog.setCancelable(true);

        recyclerView = findViewById(R.id.recycler_view);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        LinearLayout crossButton = findViewById(R.id.cross_button);
        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Precondition: the parentAdUnit extra must be present, because the next line reads from
        // it.
        parentAd = getIntent().getParcelableExtra(parentAdUnitExtra);
        noCharge = parentAd.isLocked();
        heading = BotCardHelper.getBotName(parentAd);
        // n is both the grid's column count and the full-width span returned below.
        final int n = BotCardHelper.getMaxSpanSize(parentAd);
        List<String> adTags = parentAd.getTags();
        imei = getIntent().getStringExtra(imeiExtra);
        final boolean appnextEnabled = getIntent().getBooleanExtra("appnextValue", true);
        if(!appnextEnabled)
            noCharge = false;
        String source = getIntent().getStringExtra("source");
        final String publisherId = getIntent().getStringExtra("publisherId");
        Map<String, Integer> params = new HashMap<>();
        final AdCache2 adCache = AdCache2.getInstance(this,imei);
        for(int i = 0; i < adTags.size(); i++) {
            // Duplicate tags collapse into one map key.
            params.put(adTags.get(i), 30);
        }

        TextView serviceHeading = findViewById(R.id.service_heading);
        serviceHeading.setText(heading);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, n);
        MessagingHelper.EventLogger.sendSessionStart(context.getApplicationContext(), heading, source, sessionId);
        recyclerView.addItemDecoration(new GridSpacingDecoration(n,0, Math.round(getResources().getDimension(R.dimen.bots_lib_bot_tab_spacing)), Math.round(getResources().getDimension(R.dimen.bots_lib_bot_tab_spacing_bottom)), Math.round(getResources().getDimension(R.dimen.bots_lib_bot_tab_spacing)), false));
        final int order = parentAd.getOrder();
        handler = new Handler() {
            public void handleMessage(Message msg) {
                Log.d(tag, "inside handleMessage");
                retryCount++;
                if (msg != null && msg.obj != null && msg.arg1 == 0) {
                    progressDialog.dismiss();
                    List<ClientRecord> ads = (ArrayList<ClientRecord>) msg.obj;
                    List<ClientRecord> newAds = new ArrayList<ClientRecord>();
                    // The rank starts at the parent's order and is bumped to even for two-column
                    // grids. With n = 2 and order 3, an "EA1" record raises it to 4, and a second
                    // one leaves it at 4. With noCharge and order 5, the check after the loop
                    // gives 6.
                    int rank = order;
                    for(ClientRecord ad: ads) {
                        Log.d(tag, ad.getName());
                        if (!"EA1".equals(ad.getAuthor()) ) {
                            newAds.add(ad);
                        } else {
                            // Each "EA1" record overwrites the previous one, so only the last is
                            // kept.
                            lastAd = ad;
                            if(n == 2 && rank % 2 != 0 )
                                rank++;
                        }
                    }
                    if(noCharge && n == 2 && rank % 2 != 0 )
                        rank++;
                    // With appnext off, any banner is dropped. An unlocked parent with a banner
                    // gets the banner constructor, and every other case gets the plain list.
                    if(!appnextEnabled) {
                        lastAd = null;
                        adapter = new BotListAdapter(context, imei, heading, n, newAds, source, noCharge, rank);
                    } else if (!noCharge && lastAd != null) {
                        adapter = new BotListAdapter(context, imei, heading, n, newAds, lastAd, rank, source, noCharge);
                    } else {
                        adapter = new BotListAdapter(context, imei, heading, n, newAds, source, noCharge, rank);
                    }
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Rows default to full width n, and view type 1 takes one column when
                            // n > 1; case 1 then reaches default's break with no other effect.
                            int columns = n;
                            switch (adapter.getItemViewType(position)) {
                                case 1:
                                    if(n > 1)
                                        columns =  1;
                                default:
                                    break;
                            }
                            return columns;
                        }
                    });
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(adapter);
                }else {
                    // Request the ads again after 30 seconds
                    if(retryCount <= 10)
                        handler.postDelayed(new Runnable(){
                            public void run() {
                                adCache.loadAds(publisherId, "3",params, handler);
                            }
                        }, 30000);
                }
            }
        };
        // The first request must come after the handler is assigned, since the field is the reply
        // target.
        adCache.loadAds(publisherId, "3", params, this.handler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Holds the current time, not a duration. For example, resumed at 10,000 ms and paused at
        // 16,000 ms gives 6,000 > 5,000, so the impression is logged; 4,000 would not be.
        long timeSpent = System.currentTimeMillis();
        Log.d(tag, "adding banner ad impression event on pause");
        // Only a banner-showing state (unlocked parent and a kept lastAd) logs an impression.
        if(!noCharge && lastAd!= null && timeSpent-resumeTime > minImpressionMillis) {
            AdCache2 adCache = AdCache2.getInstance(context, imei);
            adCache.logEventSimple(
                    lastAd.getCode(),
                    lastAd.getPath(),
                    0,
                    System.currentTimeMillis(),
                    0L,
                    "EA1",
                    lastAd.getName(),
                    lastAd.getTitle(),
                    BotCardHelper.getImageUrl(lastAd),
                    timeSpent - resumeTime, minImpressionMillis);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the impression window each time the activity returns to the foreground.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending retries and replies so no adapter is built after destruction; the
        // session length is measured from onCreate's start time.
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
        if(adapter != null)
            adapter.destroyBanner();
        endTime = System.currentTimeMillis();
        MessagingHelper.EventLogger.sendSessionEnd(context.getApplicationContext(),heading, sessionId, endTime - startTime);
    }
}
