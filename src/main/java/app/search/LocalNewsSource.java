/*
 * Supplies news read from a local content provider. start schedules a repeating timer task that
 * loads up to 40 of the newest rows, shuffles them and hands at most four to the listener, and
 * stop cancels it. openHome launches the news home screen by deep link, and each entry opens its
 * own details page the same way. News passed to deliver is ignored.
 */
package app.search;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocalNewsSource implements NewsSource {

    private ServiceBridge bridge;

    private NewsSource.Listener listener;

    /**
     * Only one timer is live at a time; start replaces it and stop cancels it.
     */
    private Timer timer;

    public LocalNewsSource(ServiceBridge bridge,
                           Listener listener) {
        this.bridge = bridge;
        this.listener = listener;
    }

    @Override
    public void start() {
        // Cancelling the old timer first keeps repeated start calls from stacking several
        // schedules.
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        // First run after 1 ms, then every 15 * 60 * 1000 = 900000 ms, which is 15 minutes; the
        // listener is called on the timer's background thread, not the main thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                List<NewsItem> news = loadNews();
                Collections.shuffle(news);
                // A random pick of at most four: 40 loaded rows give four, 2 rows give both, and
                // no rows give an empty list.
                listener.onNewsLoaded(news.subList(0, Math.min(4, news.size())));
            }
        }, 1, 15 * 60 * 1000);
    }

    private List<NewsItem> loadNews() {
        List<NewsItem> newsItems = new ArrayList<>();
        Cursor c = null;
        try {
            // Rows come sorted newest first by publishTime, so the 40-row cap keeps the latest
            // stories.
            c = bridge.getPrimaryContext().getContentResolver().query(
                    Uri.parse("content://com.selberio.launcher.content_provider/news"), null, null, null,
                    "publishTime DESC");
            if (c != null) {
                int newsIdIdx = c.getColumnIndex("news_id");
                int categoryIdx = c.getColumnIndex("category");
                int languageIdx = c.getColumnIndex("language");
                int titleIdx = c.getColumnIndex("title");
                int largeImgIdx = c.getColumnIndex("compressedImgUrl");
                int thumbIdx = c.getColumnIndex("thumbnail");
                int publishTimeIdx = c.getColumnIndex("publishTime");
                int urlIdx = c.getColumnIndex("url");
                int count = 40;
                // moveToNext runs before the counter check, so the loop stops once 40 rows are
                // read even if more remain.
                while (c.moveToNext() && count-- > 0) {
                    NewsEntry newsEntry = new NewsEntry(c.getString(newsIdIdx), c.getString(categoryIdx), c.getString(languageIdx),
                            c.getString(titleIdx), c.getString(largeImgIdx), c.getString(thumbIdx), c.getLong(publishTimeIdx),
                            c.getString(urlIdx));
                    newsItems.add(newsEntry);
                }
                Log.d("Count", String.valueOf(c.getCount()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return newsItems;
    }

    @Override
    public void openHome() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("indus://daily/home"));
        // Starts the home screen in a new task, clearing whatever that task held before.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        bridge.getPrimaryContext().startActivity(intent);
    }

    @Override
    public void deliver(List<? extends NewsItem> news) {
        // do nothing
    }

    @Override
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * One provider row exposed through NewsItem; only the id, title, images and publish time have
     * getters.
     */
    class NewsEntry implements NewsItem {

        String newsId;
        String category;
        String language;
        String title;
        String imageUrl;
        String thumbnailUrl;
        long publishTime;

        private final String url;

        NewsEntry(String newsId, String category, String language, String title, String imageUrl, String thumbnailUrl,
                  long publishTime, String url) {
            this.newsId = newsId;
            this.category = category;
            this.language = language;
            this.title = title;
            this.imageUrl = imageUrl;
            this.thumbnailUrl = thumbnailUrl;
            this.publishTime = publishTime;
            this.url = url;
        }

        @Override
        public String getId() {
            return newsId;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getLargeImageUrl() {
            return imageUrl;
        }

        @Override
        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        @Override
        public long getPublishTime() {
            return publishTime;
        }

        @Override
        public void open(ServiceBridge bridge) {
            // The details deep link carries the raw news id as a query parameter.
            bridge.startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("indus://daily/details?source=minusone&id=" + newsId)),
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
    }

}
