/*
 * Handles a broadcast that carries an ad id and a slot id. It removes that ad from the launcher
 * view that shows it, then drops the ad's record from AdCache2 and saves a new load request for
 * the slot. The slot id is split on "S" into a tab part and a 1-based position part. These parts
 * decide whether the launcher itself, a banner slot in that tab's list, or a sponsored slot at the
 * top of the list gives up the ad.
 */
package com.zenreren.launcher.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenreren.launcher.Workspace;
import com.zenreren.launcher.allapps.AllAppsRecyclerView;

import java.util.HashMap;
import java.util.Map;

import app.search.AdCache2;
import app.search.BannerAdSlot;
import app.search.ConfigManager;
import app.search.ListUpdateHandler;
import core.SponsoredAppSlot;

public class AdsAlarmReceiver extends BroadcastReceiver {

    public static final String TAG = AdsAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, " onReceive AdsAlarmReceiver");

        // Without a launcher the broadcast is ignored entirely, so the cache is left untouched
        // too.
        if (Workspace.getLauncher() == null) {
            return;
        }
        ListUpdateHandler ListUpdateHandler = new ListUpdateHandler();

        // Either extra may be absent; a missing slot_id skips all the work below.
        String ad_id = intent.getStringExtra("id");
        String slotId = intent.getStringExtra("slot_id");

        if (slotId != null) {
            // Expects "<tab>S<position>", e.g. "3S2" gives tabId 3 and list index 2 - 1 = 1.
            String[] slots = slotId.split("S");

            // Maps the slot id to the value handed to saveLoadRequest; it stays empty when neither
            // list branch below matches.
            Map<String, Integer> map = new HashMap<>();
            // These two cases are handled by the launcher directly rather than by a tab's list.
            if ("0".equals(slots[1]) || "-400".equals(slots[0])) {
                Workspace.getLauncher().removeAd(ad_id);
                map.put(slotId, 1);
            } else {
                int tabId = Integer.parseInt(slots[0]);

                AllAppsRecyclerView recyclerView = Workspace.getLauncher().getAppsContainer().getGroupIdRecyclerViewMap().get(tabId);

                if(recyclerView != null && ad_id !=null) {

                    if(recyclerView.getItem(Integer.parseInt(slots[1])-1) instanceof BannerAdSlot){
                        ((BannerAdSlot)recyclerView.getItem(Integer.parseInt(slots[1])-1)).clearRequestedAds();
                        map.put(slotId, 1);
                        recyclerView.getItem(Integer.parseInt(slots[1])-1).removeAd(ad_id);
                    }else if(recyclerView.getItem(0) instanceof SponsoredAppSlot){
                        map.put(slotId, 3);
                        ((SponsoredAppSlot)recyclerView.getItem(0)).removeAd(ad_id);
                    }

                }
            }

            // Runs whether or not any view held the ad.
            AdCache2.getInstance(context.getApplicationContext()).removeAdRecord(ad_id);
            AdCache2.getInstance(context.getApplicationContext()).saveLoadRequest(context.getApplicationContext().getPackageName(), "100", map, ListUpdateHandler, ConfigManager.getInstance(context).getConfigKey());
        }

    }
}
