package com.zenreren.launcher;

import android.content.Context;

import com.zenreren.launcher.categorization.AppsGroupingFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.search.AlphabeticalAppIndex;
import app.search.AppInfo;
import app.search.CategoryCallbacks;
import app.search.LauncherApp;

import static com.zenreren.launcher.LauncherTestSupport.icons;
import static com.zenreren.launcher.LauncherTestSupport.start;
import static com.zenreren.launcher.LauncherTestSupport.tabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupingTest {

    @Test
    public void alphabeticalGroupingGivesOnePagePerInitial() {
        RuntimeEnvironment.getApplication().getSharedPreferences(LauncherApp.getPreferencesName(), Context.MODE_PRIVATE)
                .edit().putString("grouping", "ALPHABETICAL").commit();
        Launcher launcher = start();

        assertTrue(LauncherApp.getInstance().getCategoryCallbacks() instanceof AlphabeticalAppIndex);
        assertEquals(Arrays.asList("C", "F", "I", "L", "M", "P", "S", "W", "Y"), tabs(launcher));
        assertEquals(Arrays.asList("Calculator", "Camera", "Candy Crush Saga", "Chrome"), icons(launcher, 0));
    }

    @Test
    public void categoryGroupingPinsTheDefaultsAndFilesUnknownAppsUnderOthers() {
        Launcher launcher = start();
        CategoryCallbacks categories = LauncherApp.getInstance().getCategoryCallbacks();

        assertEquals(Arrays.asList("Camera", "Chrome", "Messages", "Phone"), titles(categories.getPackagesForCategory(-200)));
        assertEquals(Arrays.asList("Calculator", "Camera", "Chrome"), titles(categories.getPackagesForCategory(700)));
        assertEquals(Arrays.asList("Launcher"), titles(categories.getPackagesForCategory(-404)));
        assertEquals("Top apps", categories.getCategoryName(-200, "en"));
        assertEquals("गेम्स", categories.getCategoryName(400, "hi"));
        assertEquals("Games", categories.getCategoryName(400, "ta"));
        assertNull(categories.getPackagesForCategory(600));
    }

    @Test
    public void alphabeticalIndexFoldsCaseAndSendsOtherInitialsToTheHashSection() {
        CategoryCallbacks index = AppsGroupingFactory.create(AppsGroupingFactory.GROUP_TYPE.ALPHABETICAL,
                RuntimeEnvironment.getApplication());
        AppInfo zoom = app("zoom");
        AppInfo zip = app("7-Zip");
        AppInfo oel = app("Ölfarbe");
        index.storePackages(Arrays.asList(zoom, zip));
        index.addPackages(Arrays.asList(oel));
        assertEquals(Arrays.asList(zoom), index.getPackagesForCategory(25));
        assertEquals(Arrays.asList(zip, oel), index.getPackagesForCategory(26));
        assertEquals("#", index.getCategoryName(26, "hi"));

        index.removePackages(Arrays.asList(zoom));
        assertNull(index.getPackagesForCategory(25));
        assertEquals(2, index.getPackagesForCategory(26).size());
    }

    private static AppInfo app(String title) {
        AppInfo app = new AppInfo();
        app.title = title;
        return app;
    }

    private static List<String> titles(List<AppInfo> apps) {
        List<String> titles = new ArrayList<>();
        for (AppInfo app : apps) {
            titles.add(app.title.toString());
        }
        java.util.Collections.sort(titles);
        return titles;
    }
}
