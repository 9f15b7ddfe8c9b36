package quaravan.roid.smartapps.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.search.R;
import app.search.TravelWebFragment;

@RunWith(RobolectricTestRunner.class)
public class SmartTravelAppsActivityTest {

    static WebView web(SmartTravelAppsActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TravelWebFragment && fragment.getArguments().getInt("section_number") == position) {
                return fragment.getView().findViewById(R.id.web_view);
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void aFlightSearchInOneTabOpensTheSameSearchInTheOtherTabsAndPopupsCloseFromTheFrame() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("quaravan://travel/groups/travel"));
        Context context = RuntimeEnvironment.getApplication();
        intent.setClassName(context, context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SmartTravelAppsActivity activity = Robolectric.buildActivity(SmartTravelAppsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        WebView makeMyTrip = web(activity, 0);
        assertEquals("https://www.makemytrip.com/flights/", shadowOf(makeMyTrip).getLastLoadedUrl());

        String search = "https://www.makemytrip.com/flight/search?itinerary=DEL-BOM-25/12/2024_BOM-DEL-30/12/2024&tripType=R&cabinClass=PE&adultcount=2&intl=false";
        shadowOf(makeMyTrip).getWebViewClient().shouldOverrideUrlLoading(makeMyTrip, search);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://www.cleartrip.com/m/flights/results?from=DEL&to=BOM&depart_date=25/12/2024&return_date=30/12/2024"
                        + "&adults=2&childs=0&infants=0&class=Premium%20Economy&intl=n&mobileApp=true&responseType=jsonV3&source=MOBILE",
                shadowOf(web(activity, 1)).getLastLoadedUrl());
        assertEquals("https://flight.easemytrip.com/FlightListRT/Index?org=DEL&dept=BOM&adt=2&chd=0&inf=0&deptDT=25/12/2024"
                        + "&arrDT=30/12/2024&isOneway=false&isDomestic=true&cabin=4&airline=any&",
                shadowOf(web(activity, 2)).getLastLoadedUrl());
        assertEquals("https://www.makemytrip.com/flights/", shadowOf(makeMyTrip).getLastLoadedUrl());

        FrameLayout frame = (FrameLayout) makeMyTrip.getParent();
        WebChromeClient chrome = shadowOf(makeMyTrip).getWebChromeClient();
        WebView.WebViewTransport transport = makeMyTrip.new WebViewTransport();
        chrome.onCreateWindow(makeMyTrip, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView popup = transport.getWebView();
        assertEquals(frame, popup.getParent());
        chrome.onCloseWindow(popup);
        assertEquals(null, popup.getParent());
    }
}
