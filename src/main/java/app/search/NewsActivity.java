/*
 * Shows one category of news in a swipeable pager and tracks how long each item is viewed.
 * loadNews picks the item to open from the intent (a data URI id, then a "news" extra, then the
 * first item of a "category" extra) and fills newsList with that category. onResume moves the
 * pager to that item once per load, and each page change updates the title, share button and
 * prev/next bar. Viewing time is measured from openedAt and reported to Analytics on page change
 * and on pause. currentNews, openedAt and newsList are shared by all these callbacks.
 */
package app.search;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.selberio.plusi.content_provider.Wallpaper;
import com.selberio.plusi.content_provider.database.News;
import com.selberio.plusi.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends AppCompatActivity {
    private final static  String TAG = NewsActivity.class.getSimpleName();
    private News currentNews;
    private List<News> newsList = new ArrayList<>();
    private NewsPagerAdapter pagerAdapter;
    private ViewPager pager;

    /**
     * Time in milliseconds when the current item became visible; it is reset on resume and on each
     * page change.
     */
    private Long openedAt = 0l;
    private String category;

    private LinearLayout prevButton;
    private LinearLayout nextButton;
    private ImageView thumbnailView;
    private ImageView nextThumbnail;
    private TextView titleView;

    private View divider;

    /**
     * Read by onCreateOptionsMenu; changes apply only after the menu is invalidated.
     */
    private boolean shareVisible = true;
    /**
     * Reset by every loadNews so the next onResume jumps to currentNews exactly once.
     */
    private boolean initialized = false;
    private NativeAdLoader session;
    /**
     * Set when opened through a data URI; onDestroy then ends the analytics session.
     */
    private boolean fromUri = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_home);

        Drawable wallpaper = Wallpaper.getWallpaper(this);
        if(wallpaper != null) {
            findViewById(R.id.news_home_root).setBackground(wallpaper);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        prevButton = findViewById(R.id.previous_action_button);
        nextButton = findViewById(R.id.next_action_button);
        divider = findViewById(R.id.divider);
        pager = findViewById(R.id.pager);
        thumbnailView = findViewById(R.id.left_icon);
        nextThumbnail = findViewById(R.id.next_icon);
        titleView = findViewById(R.id.next_text);

        // Must follow the view lookups because it sets the adapter on pager.
        loadNews();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position equal to newsList.size() has no entry in the list and is ignored;
                // any other position indexes it directly.
                if(position != newsList.size()) {
                    showPage(position);
                    if(currentNews != null) {
                        // Credits time to the item being left, before currentNews moves on; opened
                        // at 10000 ms and swiped at 25000 ms gives 15000 ms.
                        Analytics.addEngageTime(currentNews, System.currentTimeMillis() - openedAt);
                    }
                    currentNews = newsList.get(position);
                    shareVisible = currentNews != null;
                    // Rebuilds the menu so onCreateOptionsMenu applies the new shareVisible.
                    supportInvalidateOptionsMenu();
                    openedAt = System.currentTimeMillis();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showPage hides this button when there is no previous item.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so loadNews reads the new one.
        setIntent(intent);
        loadNews();
    }

    void loadNews() {
        // Any exception, such as get(0) on an empty list, finishes the activity, but the adapter
        // is still set with whatever newsList holds.
        newsList.clear();
        try {
            Uri uri = getIntent().getData();
            if(uri != null) {
                String newsId = uri.getQueryParameter("id");
                uri.getQueryParameter("source");
                currentNews = News.getNewsById(newsId);
                fromUri = true;
            } else currentNews = getIntent().getParcelableExtra("news");
            if(currentNews == null) {
                newsList.addAll(News.list(getIntent().getStringExtra("category"), 0));
                currentNews = newsList.get(0);
            } else {
                newsList.addAll(News.list(currentNews.getCategory(), 0));
                // An item that is not in its category's list is replaced by that list's first
                // item.
                if(!newsList.contains(currentNews)) {
                    currentNews = newsList.get(0);
                }
            }

            category = currentNews.getCategory();
            // Labels this task in the recent-apps list with the category name.
            ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(category);
            setTaskDescription(description);
        } catch (Exception e) {
            Log.d(TAG, "Invalid invocation");
            finish();
        }
        pagerAdapter = new NewsPagerAdapter(this, getSupportFragmentManager(), newsList);
        pager.setAdapter(pagerAdapter);
        initialized = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.fade_in, R.anim.zoom_out);
        // Restarts timing so the time spent paused, already reported in onPause, is not counted
        // twice.
        openedAt = System.currentTimeMillis();
        Utility.setAppLocale(this);
        supportInvalidateOptionsMenu();
        if(currentNews != null && !initialized) {
            initialized = true;
            int position = newsList.indexOf(currentNews);
            if(position >= 0) {
                pager.setCurrentItem(position);
                // showPage is called here as well so the header is filled even when setCurrentItem
                // reports no change, as at position 0.
                showPage(position);
            } else {
                // The chosen item is not in the list, so there is no page to show.
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if(item.getItemId() == R.id.share_action) {
            if(currentNews != null) {
                Analytics.countClick(currentNews);
                Utility.shareUrl(this, currentNews.getUrl());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_menu, menu);
        menu.findItem(R.id.share_action).setVisible(shareVisible);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(currentNews != null) {
            Analytics.addEngageTime(currentNews, System.currentTimeMillis() - openedAt);
        }
    }

    @Override
    public void onDestroy() {
        // Ends the session before super.onDestroy() only when the activity was opened through a
        // URI.
        if(fromUri) Analytics.endSession();
        super.onDestroy();
        if(session != null) {
            session.clearCache();
        }
    }

    private void showPage(int position) {
        // Builds "label : category title"; a null label leaves the title null.
        String title = pagerAdapter.getPageLabel(position);
        if(title != null) {
            title += " : " + getCategoryTitle();
        }

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        News previous = pagerAdapter.getPreviousNews(position);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();

        if(previous != null) {
            prevButton.setVisibility(View.VISIBLE);
            // The title gets a narrower width while the previous button is visible and the full
            // width when it is hidden.
            layoutParams.width = (int) getResources().getDimension(R.dimen.news_title_width);
            ImageLoaderHelper.displayImage(thumbnailView, previous.getThumbnail());
        } else {
            prevButton.setVisibility(View.GONE);
            layoutParams.width = (int) getResources().getDimension(R.dimen.news_title_width_full);
        }
        titleView.setLayoutParams(layoutParams);
        titleView.requestLayout();

        News next = pagerAdapter.getNextNews(position);
        if(next != null) {
            nextButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(nextThumbnail, next.getThumbnail());
            // The bar's text shows the next item's title; it is not updated when there is no next
            // item.
            titleView.setText(next.getTitle());
        } else {
            nextButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty string when the category has no resource id (0).
     */
    private String getCategoryTitle() {
        String resourceTitle = "";
        int resource = Utility.categoryNameResources(category);
        if (resource != 0) {
            resourceTitle = getResources().getString(resource);
        }
        return resourceTitle;
    }
}
