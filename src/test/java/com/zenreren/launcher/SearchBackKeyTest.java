package com.zenreren.launcher;

import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import com.zenreren.launcher.allapps.AllAppsSearchEditView;

import static com.zenreren.launcher.LauncherTestSupport.icons;
import static com.zenreren.launcher.LauncherTestSupport.start;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchBackKeyTest {

    @Test
    public void backInTheSearchFieldLeavesTheSearch() {
        Launcher launcher = start();
        launcher.getAppsContainer().getSearchBarView().requestFocus();
        EditText search = launcher.findViewById(R.id.search_edit_text);
        search.setText("ch");
        LauncherTestSupport.idle();
        assertEquals(Arrays.asList("Chrome"), icons(launcher, 0));

        ((AllAppsSearchEditView) search).onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        LauncherTestSupport.idleFor(100);

        assertEquals("", search.getText().toString());
        assertEquals(Arrays.asList("Camera", "Chrome", "Messages", "Phone"), icons(launcher, 0));
    }
}
