package com.zenreren.launcher;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import app.search.AppContext;
import app.search.LauncherContract;

import static com.zenreren.launcher.LauncherTestSupport.icon;
import static com.zenreren.launcher.LauncherTestSupport.icons;
import static com.zenreren.launcher.LauncherTestSupport.pager;
import static com.zenreren.launcher.LauncherTestSupport.start;
import static com.zenreren.launcher.LauncherTestSupport.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void drawerShowsOnePageOfIconsPerCategory() {
        Launcher launcher = start();
        assertSame(launcher.getApplication(), AppContext.getContext());

        // the empty News category has no page
        assertEquals(Arrays.asList("Top apps", "Communication", "Social", "Entertainment", "Games", "Shopping",
                "Tools", "Travel", "Finance", "Others"), tabs(launcher));
        assertEquals(Arrays.asList("Camera", "Chrome", "Messages", "Phone"), icons(launcher, 0));
        assertEquals(Arrays.asList("Messages", "Phone", "WhatsApp"), icons(launcher, 1));
        assertEquals(Arrays.asList("Launcher"), icons(launcher, 9));
        assertNotNull(icon(launcher, 1, "WhatsApp").getCompoundDrawables()[1]);
    }

    @Test
    public void tappingATabOrSwipingChangesThePage() {
        Launcher launcher = start();
        CategorizedPageIndicator indicator = launcher.findViewById(R.id.page_indicator);
        ((ViewGroup) indicator.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(2, pager(launcher).getCurrentPage());

        swipeLeft(pager(launcher));
        // the page settles while frames are drawn
        drawFrame(launcher);
        drawFrame(launcher);
        assertEquals(3, pager(launcher).getCurrentPage());
    }

    @Test
    public void aCategoryGoneBeforeTheNextStartLeavesEachTabItsOwnIcon() {
        Map<String, Integer> before = tabIcons(start());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.king.candycrushsaga");
        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        LauncherTestSupport.idle();

        Map<String, Integer> after = tabIcons(again);
        assertFalse(after.containsKey("Games"));
        before.remove("Games");
        assertEquals(before, after);
    }

    private static Map<String, Integer> tabIcons(Launcher launcher) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) launcher.findViewById(R.id.page_indicator)).getChildAt(0);
        Map<String, Integer> icons = new LinkedHashMap<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            icons.put(tab.getText().toString(), shadowOf(tab.getCompoundDrawables()[0]).getCreatedFromResId());
        }
        return icons;
    }

    @Test
    public void tappingAnIconStartsItsApp() {
        Launcher launcher = start();
        icon(launcher, 1, "WhatsApp").performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.whatsapp/com.whatsapp.Main", started.getComponent().flattenToString());
    }

    @Test
    public void typingInTheSearchBarNarrowsTheIconsAndNoMatchShowsTheMessage() {
        Launcher launcher = start();
        launcher.getAppsContainer().getSearchBarView().requestFocus();
        EditText search = launcher.findViewById(R.id.search_edit_text);

        search.setText("ch");
        LauncherTestSupport.idle();
        assertEquals(Arrays.asList("Chrome"), icons(launcher, 0));

        search.setText("zzz");
        LauncherTestSupport.idle();
        assertTrue(icons(launcher, 0).isEmpty());
        TextView message = launcher.findViewById(R.id.myAppsText);
        assertEquals(launcher.getString(R.string.no_search_icon_found), message.getText().toString());
    }

    @Test
    public void focusingTheSearchFieldOpensTheSearchActivity() {
        Launcher launcher = start();
        EditText search = launcher.findViewById(R.id.search_edit_text);
        search.requestFocus();
        assertEquals("app.search.SearchActivity2",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertFalse(search.hasFocus());
    }

    @Test
    public void theWebButtonSearchesTheWebForTheQuery() {
        Launcher launcher = start();
        ((EditText) launcher.findViewById(R.id.search_edit_text)).setText("cat food");
        launcher.findViewById(R.id.web_search_button).performClick();
        Intent web = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.google.com/search?q=cat+food", web.getDataString());
    }

    @Test
    public void pageChangesAreCountedInSwipes() throws Exception {
        Launcher launcher = start();
        pager(launcher).setCurrentPage(1);
        int right = -1;
        for (int i = 0; i < 50 && right < 1; i++) {
            Thread.sleep(50);
            try (Cursor cursor = launcher.getContentResolver().query(LauncherContract.Swipes.CONTENT_URI, null,
                    "_id = ?", new String[]{"100"}, null)) {
                if (cursor.moveToFirst()) {
                    right = cursor.getInt(cursor.getColumnIndexOrThrow("rightswipecount"));
                }
            }
        }
        assertEquals(1, right);
    }

    private static void drawFrame(Launcher launcher) {
        View root = launcher.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        int from = view.getWidth() * 4 / 5;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    from - i * view.getWidth() / 8f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP,
                from - 5 * view.getWidth() / 8f, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
