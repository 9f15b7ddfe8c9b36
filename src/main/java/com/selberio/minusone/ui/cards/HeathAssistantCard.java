/*
 * Estimates sleep as the longest gap between a screen-off and the next screen-on, and shows it as
 * hours and minutes. A broadcast receiver is registered in the constructor, and again on attach if
 * detaching removed it. On screen off it writes the start time. On screen on it stores the gap as
 * the new maximum in shared preferences when it is longer than the stored one, then redraws.
 * setContextProvider opens those preferences and shows the stored maximum; until it runs, prefs is
 * null and screen events are ignored.
 */
package com.selberio.minusone.ui.cards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberio.minusone.R;
import com.selberio.minusone.ui.inner.HealthAssistantInfo;
import com.selberio.plusi.utils.Utility;

import app.search.ServiceBridge;

public class HeathAssistantCard extends BaseGioneeCardView {
    /**
     * Four hours, or 14,400,000 ms; a gap at or below this leaves the display unchanged.
     */
    private static long MIN_SLEEP_MS = 4 * 60 * 60 * 1000;
    private TextView hoursText;
    private TextView minutesText;
    /**
     * Holds the info rows. It starts with a single tip that stays until a gap over four hours is
     * shown.
     */
    private final LinearLayout infoContainer;
    SharedPreferences prefs;
    private boolean receiverRegistered;

    public HeathAssistantCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupCard(getResources().getString(R.string.sleep_time),
                R.drawable.sleep_icon,
                R.layout.card_heath_assistant);
        hoursText = (TextView) findViewById(R.id.sleep_hrs);
        minutesText = (TextView) findViewById(R.id.sleep_min);
        infoContainer = (LinearLayout) findViewById(R.id.ll);
        infoContainer.addView(new HealthAssistantInfo(getContext()).setInfo(HealthAssistantInfo.Type.TIP, "Not enough data available"));

        if (!isInEditMode()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            // screenReceiver is an instance field, so its initializer has already run before this
            // constructor body and it is non-null here.
            getContext().registerReceiver(screenReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag stops a second registration when attach follows the one made in the
        // constructor.
        if (!isInEditMode() && !receiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            getContext().registerReceiver(screenReceiver, filter);
            receiverRegistered = true;
        }
    }

    private void showSleepTime(long startTime, long endTime) {
        Log.d(HeathAssistantCard.class.getSimpleName(), "processSleepTime: " + startTime + " end time: " + endTime);

        if (endTime - startTime > MIN_SLEEP_MS) {
            // Example: 19,800,000 ms (5 h 30 min) gives 5 hours and 330 % 60 = 30 minutes, plus
            // the row "Not enough sleep".
            hoursText.setText(String.valueOf((endTime - startTime) / (60 * 60 * 1000)));
            minutesText.setText(String.valueOf(((endTime - startTime) / (1000 * 60)) % 60));
            infoContainer.removeAllViews();
            // 28,800,000 ms is eight hours. A longer gap gets a pro row, a con row and, only when
            // a network is available, a tip row.
            if (endTime - startTime > 28800000) {
                infoContainer.addView(new HealthAssistantInfo(getContext()).setInfo(HealthAssistantInfo.Type.PRO, "More than 8 hrs"));
                infoContainer.addView(new HealthAssistantInfo(getContext()).setInfo(HealthAssistantInfo.Type.CON, "Slept Late"));

                if (Utility.isNetworkAvailable(getContext())) {
                    infoContainer.addView(new HealthAssistantInfo(getContext()).setInfo(HealthAssistantInfo.Type.TIP, "Try switching off your data while sleeping!"));

                }
            } else if (endTime - startTime > MIN_SLEEP_MS) {
                infoContainer.addView(new HealthAssistantInfo(getContext()).setInfo(HealthAssistantInfo.Type.CON, "Not enough sleep"));
            }
        }
    }

    public HeathAssistantCard(Context context) {
        this(context, null, 0);
    }

    public HeathAssistantCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setContextProvider(ServiceBridge contextProvider) {
        super.setContextProvider(contextProvider);
        prefs = contextProvider.getSecondaryContext().getSharedPreferences(HeathAssistantCard.class.getSimpleName(), Context.MODE_PRIVATE);
        // Both defaults are the current time, so with nothing stored the gap is about zero and the
        // initial tip remains.
        showSleepTime(prefs.getLong("max_start_time", System.currentTimeMillis()), prefs.getLong("max_end_time", System.currentTimeMillis()));
    }

    @Override
    public void onVisibleCountChanged(Integer value) {

    }

    @Override
    public void onTitleChanged(String title) {

    }

    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF: {
                    //fall asleep
                    if (prefs != null) {
                        // Each screen off overwrites the start, so only the latest screen-off
                        // counts.
                        prefs.edit().putLong("start_time", System.currentTimeMillis()).apply();
                    }
                }
                break;
                case Intent.ACTION_SCREEN_ON: {
                    //wake up
                    if (prefs != null && prefs.contains("start_time") && System.currentTimeMillis() - prefs.getLong("start_time", 0) > prefs.getLong("max_end_time", 0) - prefs.getLong("max_start_time", 0)) {
                        prefs.edit().putLong("max_start_time", prefs.getLong("start_time", 0)).apply();
                        prefs.edit().putLong("max_end_time", System.currentTimeMillis()).apply();
                        showSleepTime(prefs.getLong("start_time", 0), System.currentTimeMillis());
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is cleared so the next attach registers again. Any exception from
        // unregistering, such as for a receiver that is not registered, is ignored.
        receiverRegistered = false;
        try {
            getContext().unregisterReceiver(screenReceiver);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStateChanged(boolean opening, boolean animated) {

    }

    @Override
    public int getPriority(boolean opening) {
        return Integer.MAX_VALUE;
    }

    @Override
    public String getSimpleName() {
        return "HEALTH";
    }

    @Override
    public void onHidden() {

    }

    @Override
    public String getName() {
        // Gives "HeathAssistantCard", the text after the last dot of the class name.
        return this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".") + 1);
    }

    @Override
    public void onItemTap() {

    }
}
