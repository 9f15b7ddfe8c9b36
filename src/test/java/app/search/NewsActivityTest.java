package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.selberio.plusi.content_provider.SyncManagerProvider;
import com.selberio.plusi.content_provider.Wallpaper;
import com.selberio.plusi.content_provider.database.News;
import com.selberio.plusi.ui.layout.NewsPreview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(SyncManagerProvider.class, "com.selberio.launcher.content_provider");
        List<News> news = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            news.add(new Gson().fromJson("{\"id\":\"" + i + "\",\"category\":\"Top\",\"language\":\"en\",\"title\":\"headline " + i
                    + "\",\"summary\":\"summary " + i + "\",\"publication\":\"Desk\",\"url\":\"https://news.example/" + i
                    + "\",\"publishTime\":" + (System.currentTimeMillis() - i * 3600_000L) + "}", News.class));
        }
        news.add(new Gson().fromJson("{\"id\":\"9\",\"category\":\"Sports\",\"language\":\"en\",\"publishTime\":1}", News.class));
        News.saveInTx(news);
    }

    private static ActivityController<NewsActivity> start(Intent intent) {
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View page(NewsActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        return ((DetailsPageFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesTheCategorysNewsWithReadMoreAndShare() {
        NewsActivity activity = start(new Intent(app, NewsActivity.class).putExtra("category", "Top")).get();
        ViewPager pager = activity.findViewById(R.id.pager);

        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("1 / 4 : Top Stories", activity.getSupportActionBar().getTitle());
        assertEquals("headline 1", text(page(activity), R.id.newsHeadline));
        assertEquals("Desk |  1 h ago", text(page(activity), R.id.newsTimeAgo));
        assertEquals("headline 2", text(activity.getWindow().getDecorView(), R.id.next_text));
        assertEquals(View.GONE, activity.findViewById(R.id.previous_action_button).getVisibility());

        activity.findViewById(R.id.next_action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 / 4 : Top Stories", activity.getSupportActionBar().getTitle());
        assertEquals("summary 2", text(page(activity), R.id.newsSummary));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previous_action_button).getVisibility());

        page(activity).findViewById(R.id.readMore).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/2", web.getStringExtra("URL_EXTRA"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("Top Stories", page.getSupportActionBar().getTitle());
        assertEquals("https://news.example/2", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.share_action);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://news.example/2", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theDeepLinkOpensItsArticleAndANewLinkReloadsTheList() {
        ActivityController<NewsActivity> controller = start(new Intent(Intent.ACTION_VIEW, Uri.parse("indus://daily/details?source=minusone&id=3")));
        NewsActivity activity = controller.get();
        assertEquals("3 / 4 : Top Stories", activity.getSupportActionBar().getTitle());
        assertEquals("headline 3", text(page(activity), R.id.newsHeadline));

        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("indus://daily/details?id=2"))).resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("2 / 4 : Top Stories", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aCategoryWithoutNewsClosesTheScreen() {
        assertTrue(start(new Intent(app, NewsActivity.class).putExtra("category", "Health")).get().isFinishing());
    }

    @Test
    public void theSpeechButtonReadsTheArticleAloudThroughTheEngine() {
        PackageInfo engine = new PackageInfo();
        engine.packageName = "com.indus.texttospeech";
        shadowOf(app.getPackageManager()).installPackage(engine);
        ReflectionHelpers.setStaticField(TtsSpeaker.class, "instance", null);
        NewsActivity activity = start(new Intent(app, NewsActivity.class).putExtra("category", "Top")).get();

        page(activity).findViewById(R.id.speech_image).performClick();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals("headline 1 \n summary 1", tts.getLastSpokenText());
    }
    @Test
    public void aNewsRowOpensTheNewsScreenAtItsArticle() {
        NewsPreview row = new NewsPreview(Robolectric.buildActivity(Activity.class).setup().get());
        row.setNews(News.findNewsById("2"), 1, null);
        assertEquals("headline 2", text(row, R.id.title));

        row.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("Top", opened.getStringExtra("category"));
        assertEquals("2 / 4 : Top Stories", start(opened).get().getSupportActionBar().getTitle());
    }
    @Test
    public void aWallpaperChangeRenewsTheBlurredCopyBehindTheNews() throws Exception {
        File blurred = new File(app.getFilesDir(), "wallpaper/wallpaper.webp");
        waitFor(blurred::exists);
        blurred.delete();
        Wallpaper.cachedDrawable = null;

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED).setPackage(app.getPackageName()));
        waitFor(blurred::exists);

        NewsActivity activity = start(new Intent(app, NewsActivity.class).putExtra("category", "Top")).get();
        assertTrue(activity.findViewById(R.id.news_home_root).getBackground() instanceof CenterCropBitmapDrawable);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
