package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selberio.minusone.MinusOneActivity;
import com.selberio.minusone.provider.news.DailyHuntProvider;
import com.selberio.minusone.ui.cards.NewsCard;
import com.selberio.plusi.content_provider.database.News;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import start.StartProgram;

/** The minus-one page's news card and the source the "news" config names for it (NewsSource.Registrar). */
@RunWith(RobolectricTestRunner.class)
public class NewsSourceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartProgram.startAsAndroidDoes(app);
        List<News> news = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            news.add(new Gson().fromJson("{\"id\":\"" + i + "\",\"category\":\"Top\",\"language\":\"en\",\"title\":\"headline " + i
                    + "\",\"publishTime\":" + i + "}", News.class));
        }
        News.saveInTx(news);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static NewsCard newsCard(MinusOneActivity activity) {
        ViewGroup cards = activity.findViewById(com.selberio.minusone.R.id.container);
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i) instanceof NewsCard) {
                return (NewsCard) cards.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theLocalSourceShowsFourStoredHeadlinesAndATapOpensTheStory() throws Exception {
        MinusOneActivity activity = Robolectric.buildActivity(MinusOneActivity.class).setup().get();
        waitFor(() -> newsCard(activity) != null && newsCard(activity).getVisibility() == View.VISIBLE);
        LinearLayout rows = newsCard(activity).findViewById(com.selberio.minusone.R.id.news_list);
        assertEquals(4, rows.getChildCount());

        TextView first = (TextView) rows.getChildAt(0);
        first.performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        String id = link.getData().getQueryParameter("id");
        assertEquals("headline " + id, first.getText().toString());

        NewsActivity story = Robolectric.buildActivity(NewsActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((7 - Integer.parseInt(id)) + " / 6 : Top Stories", story.getSupportActionBar().getTitle());
    }

    @Test
    public void theDailyHuntSourceServesTheCardWhenTheConfigNamesIt() throws Exception {
        // offline, the config service answers its built-in "news" config: source "dailyhunt"
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MinusOneActivity activity = Robolectric.buildActivity(MinusOneActivity.class).setup().get();
        waitFor(() -> newsCard(activity) != null && ReflectionHelpers.getField(newsCard(activity), "source") != null);
        assertTrue(ReflectionHelpers.getField(newsCard(activity), "source") instanceof DailyHuntProvider);
    }
}
