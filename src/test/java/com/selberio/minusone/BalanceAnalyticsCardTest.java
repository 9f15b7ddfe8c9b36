package com.selberio.minusone;

import static com.selberio.minusone.MinusOneActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selberio.minusone.ui.cards.BalanceAnalyticsCard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.search.PreferenceStore;
import app.search.RibaManager;
import start.RibaBalanceService;
import start.StartProgram;

/** The SIM balance card with the RIBA app's balance service (a stand-in in the test sources). */
@RunWith(RobolectricTestRunner.class)
public class BalanceAnalyticsCardTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // RibaManager keeps its binding and views in a static instance: each test starts with a new one.
        ReflectionHelpers.setStaticField(Class.forName("app.search.RibaManager$InstanceHolder"), "instance",
                ReflectionHelpers.callConstructor(RibaManager.class));
        StartProgram.startAsAndroidDoes(app);
        JSONObject meta = new JSONObject().put("revision", 7).put("cards", new JSONObject().put("revision", 7)
                .put("config", new JSONObject().put("order", new JSONArray().put(BalanceAnalyticsCard.class.getName()))));
        app.getSharedPreferences("ConfigService", Context.MODE_PRIVATE).edit()
                .putString("CONFIG", meta.toString()).putLong("EXPIRY", System.currentTimeMillis() + 3600_000).commit();
    }

    private static BalanceAnalyticsCard card() throws InterruptedException {
        MinusOneActivity activity = MinusOneActivityTest.start(new Intent()).get();
        waitFor(() -> MinusOneActivityTest.cards(activity).size() == 1);
        return (BalanceAnalyticsCard) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    @Test
    public void cardShowsTheBalanceImageOfTheRibaServiceAndATapOpensItsDashboard() throws Exception {
        RibaBalanceService.install(app, "₹ 48.50");
        BalanceAnalyticsCard card = card();
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        View image = card.findViewById(R.id.balance_image);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(((android.widget.ImageView) image).getDrawable().getIntrinsicHeight() > 0);
        assertArrayEquals(new char[] {'1'}, (char[]) image.getTag());

        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 20, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 42, 21, 0));
        Intent dashboard = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selberio.riba.ui.MainDashboardActivity", dashboard.getComponent().getClassName());
        assertEquals(1, dashboard.getIntExtra("sim_slot", -1));
    }

    @Test
    public void withoutTheRibaAppTheCardStaysHidden() throws Exception {
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
        MinusOneActivity activity = MinusOneActivityTest.start(new Intent()).get();
        waitFor(() -> PreferenceStore.getInstance(app).readText("_CARD_ITEMS", null) != null);
        assertEquals("[]", PreferenceStore.getInstance(app).readText("_CARD_ITEMS", null));
        assertTrue(MinusOneActivityTest.cards(activity).isEmpty());
    }
}
