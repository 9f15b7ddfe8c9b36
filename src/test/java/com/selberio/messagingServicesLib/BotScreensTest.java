package com.selberio.messagingServicesLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.search.ClientRecord;
import app.search.MessagingHelper;
import app.search.R;

@RunWith(RobolectricTestRunner.class)
public class BotScreensTest {

    /** A bot record as the ad server's data holds it: items 0 icon urls, 1 name, 2 banner image, 3 order and span. */
    static ClientRecord bot(String code, String author, String name, String url, int order, boolean locked, String... tags) {
        String icon = "{\"title\":\"https://img.ads.example/FFB300.png\",\"group\":{\"entries\":[{\"label\":\"https://img.ads.example/FFB300.png\"}]}}";
        String json = "{\"code\":\"" + code + "\"," + (author == null ? "" : "\"author\":\"" + author + "\",")
                + "\"title\":\"" + url + "\",\"path\":\"messaging:parent\","
                + "\"locked\":" + locked + ",\"order\":" + order + ",\"tags\":" + new Gson().toJson(tags) + ",\"items\":[" + icon + ","
                + "{\"group\":{\"id\":\"" + code + "-id\",\"name\":\"" + name + "\"}},"
                + "{\"group\":{\"entries\":[{\"label\":\"https://img.ads.example/8E24AA.png\"}]}},"
                + "{\"group\":{\"name\":\"" + order + "\",\"value\":\"2\"}}]}";
        return new Gson().fromJson(json, ClientRecord.class);
    }

    private static BotsActivity botsWith(ClientRecord... records) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("parcelable_ad_content_list_bundle", new ArrayList<>(java.util.Arrays.asList(records)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BotsActivity.class)
                .putExtra("NoChargeView", true).putExtra("ImeiValue", "imei-1").putExtra("publisherId", "indus:minusone")
                .putExtra("parcelable_ad_content_list_intent", bundle);
        BotsActivity activity = Robolectric.buildActivity(BotsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(BotsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void botsGridShowsTilesAndASponsoredBannerAndATileOpensThePartnerPage() {
        ClientRecord cabs = bot("cabs", "BOT", "Cabs", "https://partner.example/cabs", 0, false);
        BotsActivity activity = botsWith(cabs, bot("ad-1", "EA1", "Sponsored", "https://partner.example/ad", 0, true),
                bot("food", "BOT", "Food", "https://partner.example/food", 2, false, "food"));
        assertEquals("Services", ((TextView) activity.findViewById(R.id.service_heading)).getText().toString());
        assertTrue(row(activity, 0).findViewById(R.id.got_it).isShown());
        assertEquals("Cabs", ((TextView) row(activity, 1).findViewById(R.id.bot_name)).getText().toString());
        // A sponsored record given with the list shows its banner image across the row.
        assertTrue(row(activity, 2).findViewById(R.id.ad_view).isShown());
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.bot_item2).getVisibility());
        assertEquals("Food", ((TextView) row(activity, 3).findViewById(R.id.bot_name)).getText().toString());

        row(activity, 1).findViewById(R.id.bot_item).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentPartnersActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("imei-1", open.getStringExtra("imeiValue"));
        ContentPartnersActivity partner = Robolectric.buildActivity(ContentPartnersActivity.class, open).setup().get();
        assertEquals("Cabs", ((TextView) partner.findViewById(R.id.service_heading)).getText().toString());
        WebView page = partner.findViewById(R.id.content_partners_webview);
        assertEquals("https://partner.example/cabs", shadowOf(page).getLastLoadedUrl());

        partner.findViewById(R.id.cross_button).performClick();
        assertTrue(partner.isFinishing());
    }

    @Test
    public void aBotWithTagsOpensItsOwnGridWhichStopsAtAdCache2() {
        BotsActivity activity = botsWith(bot("food", "BOT", "Food", "https://partner.example/food", 2, false, "food", "grocery"));
        row(activity, 1).findViewById(R.id.bot_item).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonBotActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Food", ((ClientRecord) open.getParcelableExtra("parentAdUnit")).getItems().get(1).getGroup().getName());
        // The grid asks AdCache2 for the bots of the parent's tags; its hidden strings stop it at class load.
        assertThrows(LinkageError.class, () -> Robolectric.buildActivity(CommonBotActivity.class, open).setup());
    }

    @Test
    public void anOlaPageGetsTheStoredPickupPointAndARecordWithoutAuthorCloses() {
        MessagingHelper.SettingsPrefs.putFloatPref(RuntimeEnvironment.getApplication(), "lat", 12.5f);
        MessagingHelper.SettingsPrefs.putFloatPref(RuntimeEnvironment.getApplication(), "lng", 77.5f);
        MessagingHelper.SettingsPrefs.putStringPref(RuntimeEnvironment.getApplication(), "location", "Home");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ContentPartnersActivity.class)
                .putExtra("parentAdUnit", bot("ola", null, "Ola", "https://book.ola.example/?src=launcher", 0, false));
        ActivityController<ContentPartnersActivity> partner = Robolectric.buildActivity(ContentPartnersActivity.class, open).setup();
        assertEquals("https://book.ola.example/?src=launcher&lat=12.5&lng=77.5&pickup_name=Home",
                shadowOf((WebView) partner.get().findViewById(R.id.content_partners_webview)).getLastLoadedUrl());
        // A record without an author closes like any other.
        partner.destroy();
    }
}
