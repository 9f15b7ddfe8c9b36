package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.selberio.plusi.content_provider.database.News;
import com.selberio.plusi.utils.Persistence;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static News news(String id, String category) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"category\":\"" + category + "\"}", News.class);
    }

    private static List<String> handled() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ServiceClient")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Before
    public void noOpenSession() {
        Analytics.endSession();
        ShadowLog.clear();
    }

    @Test
    public void newsClickReachesTheSinkChainWhichStopsInItsHiddenDefaultConfig() {
        Analytics.getInstance(context).logItemClick(news("n1", "Sports"), 3);

        ShadowLog.LogItem item = ShadowLog.getLogsForTag("ServiceClient").get(0);
        assertTrue(item.msg, item.msg.startsWith("wowItemClick {") && item.msg.endsWith("} not delivered"));
        for (String property : new String[]{"index=3", "id=n1", "category=Sports", "event_version=6.02.10_GP"}) {
            assertTrue(item.msg, item.msg.contains(property));
        }
        assertTrue(item.throwable instanceof ArrayIndexOutOfBoundsException);
        StackTraceElement top = item.throwable.getStackTrace()[0];
        assertEquals(AnalyticsBootstrap.class.getName() + ".decodeString", top.getClassName() + "." + top.getMethodName());
    }

    @Test
    public void anImpressionIsLoggedOnceInFourHoursAlsoAcrossARestart() {
        Persistence.LAST_LOGGED_IMPRESSION.setValue(null);
        Analytics.getInstance(context).logImpression();
        // a restart: the value kept on the enum is gone, the saved preference stays
        Persistence.LAST_LOGGED_IMPRESSION.setValue(null);
        Analytics.getInstance(context).logImpression();

        assertEquals(1, handled().stream().filter(m -> m.startsWith("wowImpression")).count());
    }

    @Test
    public void sessionEndSendsEachNewsViewsReadMoresAndSharesOnce() {
        Analytics.getInstance(context);
        News top = news("a", "Top");
        News sports = news("b", "Sports");
        Analytics.addEngageTime(top, 1500);
        Analytics.addEngageTime(top, 500);
        Analytics.countImpression(top);
        Analytics.countClick(sports);

        Analytics.endSession();
        Analytics.endSession();
        Analytics.countClick(sports);

        List<String> sent = handled();
        assertEquals(sent.toString(), 3, sent.size());
        assertEquals(1, sent.stream().filter(m -> m.startsWith("wowItemViewed") && m.contains("id=a")
                && m.contains("Number=2") && m.contains("time_taken=2000")).count());
        assertEquals(1, sent.stream().filter(m -> m.startsWith("wowActions") && m.contains("id=a")
                && m.contains("Type=read_more") && m.contains("Number=1")).count());
        assertEquals(1, sent.stream().filter(m -> m.startsWith("wowActions") && m.contains("id=b")
                && m.contains("Type=share")).count());
    }
}
