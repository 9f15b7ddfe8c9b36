package quaravan.roid.smartapps.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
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
import app.search.SmartAppsFragment;

@RunWith(RobolectricTestRunner.class)
public class SmartAppsActivityTest {

    static SmartAppsActivity open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Context context = RuntimeEnvironment.getApplication();
        intent.setClassName(context, context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SmartAppsActivity activity = Robolectric.buildActivity(SmartAppsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static View page(SmartAppsActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SmartAppsFragment && fragment.getArguments().getInt("section_number") == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void deepLinkShowsTheGroupsDefaultAppsAsTabsAndTheShimmerUntilThePageLoads() {
        SmartAppsActivity activity = open("quaravan://smartapps/groups/food?position=1");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());

        View page = page(activity, 1);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://www.swiggy.com/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.cl_no_internet).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.shimmer_layout).getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        assertEquals(View.GONE, page.findViewById(R.id.shimmer_layout).getVisibility());
    }

    @Test
    public void deepLinkWithAnEmptyPositionOpensTheGroupAtItsFirstTab() {
        SmartAppsActivity activity = open("quaravan://smartapps/groups/food?position=");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void withoutNetworkThePageOffersRetryWhichLoadsOnceConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SmartAppsActivity activity = open("quaravan://smartapps/groups/food");
        View page = page(activity, 0);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_no_internet).getVisibility());
        assertEquals(null, shadowOf(web).getLastLoadedUrl());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        page.findViewById(R.id.ll_retry).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.cl_no_internet).getVisibility());
        assertEquals("https://www.zomato.com/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pickingAppsChangesTheTabsAndPersists() {
        SmartAppsActivity activity = open("quaravan://smartapps/groups/food");
        activity.findViewById(R.id.add_tabs).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView apps = dialog.findViewById(R.id.rv_apps);
        apps.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        apps.layout(0, 0, 600, 800);
        assertEquals(3, apps.getAdapter().getItemCount());

        click(apps, 0); // Zomato off: one app left
        dialog.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.select_at_least_two_apps), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertTrue(dialog.isShowing());

        click(apps, 0); // Zomato on again
        click(apps, 2); // Domino's on
        dialog.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());

        SmartAppsActivity reopened = open("quaravan://smartapps/groups/food");
        assertEquals(3, ((TabLayout) reopened.findViewById(R.id.tabs)).getTabCount());
        assertEquals("https://m.dominos.co.in/", shadowOf((WebView) page(reopened, 2).findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        SmartAppsActivity activity = open("quaravan://smartapps/groups/food?position=1");
        WebView web = page(activity, 1).findViewById(R.id.web_view);
        List<Boolean> granted = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.swiggy.com", (origin, allow, retain) -> granted.add(allow));
        assertTrue(granted.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(true), granted);
    }

    static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 800);
    }
}
