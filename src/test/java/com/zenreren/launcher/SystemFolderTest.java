package com.zenreren.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zenreren.launcher.LauncherTestSupport.showWorkspace;
import static com.zenreren.launcher.LauncherTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SystemFolderTest {

    @Test
    public void aSystemFolderShowsItsNameAndThePreviewOfItsAppsAndOpens() {
        Launcher launcher = start();
        showWorkspace(launcher);
        // a folder for each category that has apps: News has none, Top apps and Others are no folder type
        assertEquals(Arrays.asList("Communication", "Social", "Entertainment", "Games", "Shopping", "Tools", "Travel",
                "Finance"), names(launcher));

        SystemFolderIcon communication = folder(launcher, "Communication");
        assertEquals("Folder: Communication", communication.getContentDescription());
        Bitmap preview = ((BitmapDrawable) communication.getPreviewBackground().getDrawable()).getBitmap();
        Bitmap art = BitmapFactory.decodeResource(launcher.getResources(), R.drawable.folder_with_4_dra);
        // the app icons are drawn over the middle of the folder's art
        assertTrue(changed(art, preview) > preview.getWidth() * preview.getHeight() / 4);

        communication.performClick();
        Folder open = findFolder(launcher);
        assertEquals("Communication", ((android.widget.TextView) open.findViewById(R.id.folder_name)).getText());
        assertEquals(Arrays.asList("Messages", "Phone", "WhatsApp"), LauncherTestSupport.labels(open.findViewById(R.id.folder_content)));

        launcher.onBackPressed();
        assertEquals(null, open.getParent());
    }

    private static int changed(Bitmap art, Bitmap preview) {
        int changed = 0;
        for (int x = 0; x < preview.getWidth(); x++) {
            for (int y = 0; y < preview.getHeight(); y++) {
                if (preview.getPixel(x, y) != art.getPixel(x, y)) {
                    changed++;
                }
            }
        }
        return changed;
    }

    private static List<String> names(Launcher launcher) {
        ViewGroup items = launcher.getWorkspace().getScreenWithId(0).getShortcutsAndWidgets();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            names.add(((SystemFolderIcon) items.getChildAt(i)).getTextView().getText().toString());
        }
        return names;
    }

    private static SystemFolderIcon folder(Launcher launcher, String name) {
        ViewGroup items = launcher.getWorkspace().getScreenWithId(0).getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            SystemFolderIcon icon = (SystemFolderIcon) items.getChildAt(i);
            if (name.contentEquals(icon.getTextView().getText())) {
                return icon;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    private static Folder findFolder(Launcher launcher) {
        ViewGroup layer = launcher.getDragLayer();
        for (int i = 0; i < layer.getChildCount(); i++) {
            View child = layer.getChildAt(i);
            if (child instanceof Folder) {
                return (Folder) child;
            }
        }
        throw new AssertionError("no open folder");
    }
}
