package com.selberio.minusone;

import static com.selberio.minusone.MinusOneActivityTest.waitFor;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.selberio.minusone.ui.cards.EntertainmentCenterCard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import start.StartProgram;

@RunWith(RobolectricTestRunner.class)
public class EntertainmentCenterCardTest {

    @Test
    public void theCardAsksTheMessagingLibraryForBotsWhichStopsAtAdCache2() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.startAsAndroidDoes(app);
        JSONObject meta = new JSONObject().put("revision", 7).put("cards", new JSONObject().put("revision", 7)
                .put("config", new JSONObject().put("order", new JSONArray().put(EntertainmentCenterCard.class.getName()))));
        app.getSharedPreferences("ConfigService", Context.MODE_PRIVATE).edit()
                .putString("CONFIG", meta.toString()).putLong("EXPIRY", System.currentTimeMillis() + 3600_000).commit();
        // SupportLibrary.requestCards asks AdCache2 for the bot cards; its hidden strings stop it at class load,
        // an Error that neither the card nor the page catches.
        LinkageError stop = assertThrows(LinkageError.class, () -> {
            MinusOneActivity activity = MinusOneActivityTest.start(new Intent()).get();
            waitFor(() -> !MinusOneActivityTest.cards(activity).isEmpty());
        });
        assertTrue(Arrays.toString(stop.getStackTrace()).contains("SupportLibrary.requestCards"));
    }
}
