package com.zenreren.launcher.allapps;

import android.content.Context;
import android.util.Log;

import com.zenreren.launcher.search.SearchRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.search.AppSlotManager;
import app.search.BannerAdSlot;
import core.SponsoredAppSlot;

/**
 * The icon grid of one drawer page (group). Slot 0 holds the page's sponsored apps, slot 1 its
 * banner ad.
 */
public class AllAppsRecyclerView extends SearchRecyclerView {
    private static final String TAG = AllAppsRecyclerView.class.getSimpleName();
    private final List<AppSlotManager> slots = new ArrayList<>();

    public AllAppsRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void applyGroupId(int groupId) {
        slots.clear();
        slots.add(new SponsoredAppSlot(String.valueOf(groupId), this));
        slots.add(new BannerAdSlot(String.valueOf(groupId), this));
    }

    @Override
    public List<AppSlotManager> getSlots() {
        return slots;
    }

    public AppSlotManager getSlotManager(int index) {
        return slots.get(index);
    }

    /**
     * The slot at the index, or null past the last one.
     */
    public AppSlotManager getItem(int index) {
        return index >= 0 && index < slots.size() ? slots.get(index) : null;
    }

    public AppSlotManager getAdSlot(int index) {
        return getSlotManager(index);
    }

    /**
     * Logs how long the page was scrolled before it went idle.
     */
    public void logScrollStats(long now, long scrollTime, long idleTimeout) {
        Log.i(TAG, "scroll stats group " + getGroupId() + ": " + scrollTime + " ms (idle after "
                + idleTimeout + " ms) at " + now);
    }

    /**
     * Logs the time spent on this page, once it passes the dwell threshold.
     */
    public void reportPageDwell(long now, long dwellTime, long threshold) {
        Log.i(TAG, "page dwell group " + getGroupId() + ": " + dwellTime + " ms (threshold "
                + threshold + " ms) at " + now);
    }
}
