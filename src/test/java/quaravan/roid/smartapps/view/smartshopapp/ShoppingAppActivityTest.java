package quaravan.roid.smartapps.view.smartshopapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.search.R;
import app.search.TabWebFragment;

@RunWith(RobolectricTestRunner.class)
public class ShoppingAppActivityTest {

    static ShoppingAppActivity open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Context context = RuntimeEnvironment.getApplication();
        intent.setClassName(context, context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ShoppingAppActivity activity = Robolectric.buildActivity(ShoppingAppActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static WebView web(ShoppingAppActivity activity, String name) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TabWebFragment && ((TabAppsModel) fragment.getArguments().getParcelable("data")).getName().equals(name)) {
                return fragment.getView().findViewById(R.id.web_view_ta);
            }
        }
        throw new AssertionError("no tab " + name);
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 600, 800);
    }

    static String row(RecyclerView list, int position) {
        layOut(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_search_item)).getText().toString();
    }

    @Test
    public void deepLinkOpensTheShopsAsTabsAndASearchOpensInEveryTabAndTheHistoryAndSuggestions() throws InterruptedException {
        ShoppingAppActivity activity = open("quaravan://shopping/groups/shopping?position=1");
        TabLayout tabs = activity.findViewById(R.id.tab_layout_ta);
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("https://www.flipkart.com/", shadowOf(web(activity, "Flipkart")).getLastLoadedUrl());

        EditTextBackEvent search = activity.findViewById(R.id.et_search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.setText("running shoes");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.flipkart.com/search?q=running shoes", shadowOf(web(activity, "Flipkart")).getLastLoadedUrl());
        WebView amazon = web(activity, "Amazon");
        assertEquals("https://www.amazon.in/s?k=running shoes", shadowOf(amazon).getLastLoadedUrl());
        shadowOf(amazon).getWebViewClient().onPageFinished(amazon, "https://www.amazon.in/s?k=running%20shoes");
        assertEquals("https://www.amazon.in/s?k=running shoes", shadowOf(amazon).getLastLoadedUrl());

        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView suggestions = activity.findViewById(R.id.rv_search_suggestions);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(1, suggestions.getAdapter().getItemCount());
        assertEquals("Running shoes", row(suggestions, 0));

        search.setText("run");
        for (int wait = 0; wait < 100 && suggestions.getAdapter().getItemCount() < 3; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, suggestions.getAdapter().getItemCount());
        assertEquals("Running shoes", row(suggestions, 0));
        assertEquals("running shoes for men", row(suggestions, 1));
        assertEquals("running shoes for women", row(suggestions, 2));
    }

    @Test
    public void aShopPageGetsNoLocationWithoutTheUserNorPlainHttpScriptsNorFileAccess() {
        ShoppingAppActivity activity = open("quaravan://shopping/groups/shopping");
        WebView amazon = web(activity, "Amazon");
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, amazon.getSettings().getMixedContentMode());
        assertFalse(amazon.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(amazon.getSettings().getAllowUniversalAccessFromFileURLs());

        List<Boolean> granted = new ArrayList<>();
        shadowOf(amazon).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.amazon.in", (origin, allow, retain) -> granted.add(allow));
        assertTrue(granted.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(false), granted);
    }

    @Test
    public void aPageMadeDownloadIsLeftAndAWebDownloadIsQueued() {
        ShoppingAppActivity activity = open("quaravan://shopping/groups/shopping");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadListener download = shadowOf(web(activity, "Amazon")).getDownloadListener();
        download.onDownloadStart("blob:https://www.amazon.in/5c2e0a", "", "attachment; filename=invoice.pdf", "application/pdf", 0);
        download.onDownloadStart("https://www.amazon.in/invoice.pdf", "", "attachment; filename=invoice.pdf", "application/pdf", 0);
        assertEquals(1, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
