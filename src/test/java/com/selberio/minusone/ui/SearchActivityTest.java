package com.selberio.minusone.ui;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.search.InlineTasks;
import app.search.TableProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void typingListsAppsAndContactsAndDoneSearchesTheWeb() {
        Application app = RuntimeEnvironment.getApplication();
        InlineTasks.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName cabs = new ComponentName("com.ravi.cabs", "com.ravi.cabs.MainActivity");
        packageManager.addActivityIfNotPresent(cabs).nonLocalizedLabel = "Ravi Cabs";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(cabs, launcher);
        Robolectric.setupContentProvider(TableProvider.class, "com.android.contacts");
        TableProvider.put("com.android.contacts", new Object[]{"display_name", "photo_uri", "data1"},
                new Object[]{"Ravi Kumar", null, "98765 43210"},
                new Object[]{"Anita Rao", null, "91234-56789"});

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText query = activity.findViewById(com.selberio.minusone.R.id.search_query);
        query.setText("ravi");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("Search the web for \"ravi\"", "Ravi Cabs", "Ravi Kumar", "9876543210"),
                texts(activity.findViewById(com.selberio.minusone.R.id.content_recycler)));

        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://www.google.com/search?q=ravi"), web.getData());
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
