package com.selberio.minusone;

import static com.selberio.minusone.MinusOneActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberio.minusone.ui.cards.AdvertiseCard1;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StartProgram;

@RunWith(RobolectricTestRunner.class)
public class AdvertiseCard1Test {

    private static AdvertiseCard1 showCard(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.startAsAndroidDoes(app);
        JSONObject meta = new JSONObject().put("revision", 7).put("cards", new JSONObject().put("revision", 7)
                .put("config", new JSONObject().put("order", new JSONArray().put(AdvertiseCard1.class.getName()))));
        app.getSharedPreferences("ConfigService", Context.MODE_PRIVATE).edit()
                .putString("CONFIG", meta.toString()).putLong("EXPIRY", System.currentTimeMillis() + 3600_000).commit();
        MinusOneActivity activity = MinusOneActivityTest.start(intent).get();
        waitFor(() -> MinusOneActivityTest.cards(activity).size() == 1);
        AdvertiseCard1 card = (AdvertiseCard1) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        return card;
    }

    @Test
    public void cardShowsTheNativeContentAdInPlaceOfItsBanner() throws Exception {
        AdvertiseCard1 card = showCard(new Intent());

        assertEquals("Sponsored", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.banner_image).getVisibility());
        // The Google Mobile Ads stand-in fills the request with a plain ad named by the ad unit.
        assertEquals("ca-app-pub-0000000000000000/0000000000", ((TextView) card.findViewById(R.id.native_ad_headline)).getText().toString());
        waitFor(() -> ((ImageView) card.findViewById(R.id.native_ad_image)).getDrawable() != null);
        assertNotNull(((ImageView) card.findViewById(R.id.native_ad_image)).getDrawable());
    }

    @Test
    public void detailsDeepLinkOnTheNativeAdLeavesTheCardShown() throws Exception {
        AdvertiseCard1 card = showCard(new Intent("com.selberio.minusone.DETAILS")
                .putExtra("com.selberio.minusone.CARD", "AdvertiseCard1"));
        assertEquals(View.VISIBLE, card.getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
