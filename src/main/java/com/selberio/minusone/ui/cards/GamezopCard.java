/*
 * Shows a games recommendation card. On first show it requests recommendations, tags and caches
 * them, splits them into pages of ten and binds one page. bindItems refills the topItems and
 * restItems lists in place, since the grid and pager adapters hold them, and notifies both. The
 * first three items go to a three-column grid and the rest to a pager that a Timer advances every
 * five seconds. pageGroup picks the bound page and pageIndex the pager position. The card stays
 * hidden until a bound list has at least four items, and opening anything needs a network
 * connection.
 */
package com.selberio.minusone.ui.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selberio.minusone.R;
import com.selberio.minusone.model.RecommendationItem;
import com.selberio.minusone.network.Network;
import com.selberio.minusone.provider.news.NewsWebActivity;
import com.selberio.plusi.utils.Constants;
import com.selberio.plusi.utils.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.search.AppConstants;
import app.search.BannerPagerAdapter;
import app.search.BaseHolder;
import app.search.Channels2;
import app.search.DelegatingAdapter;
import app.search.GridSpacingDecoration2;
import app.search.HolderFactory;
import app.search.PreferenceStore;
import app.search.RecommendationHolder;
import app.search.ViewBinder;
import app.search.Analytics;

public class GamezopCard extends ContentCard implements View.OnClickListener {
    private RecyclerView gridList;
    private ViewPager pager;
    private ImageView prevButton;
    private ImageView nextButton;
    private TextView viewAllButton;
    private DelegatingAdapter gridAdapter;
    private BannerPagerAdapter pagerAdapter;
    private List<RecommendationItem> items = new ArrayList<>();
    /**
     * Each page is a subList view of items holding at most ten entries; this stays empty when
     * items has ten or fewer.
     */
    private List<List<RecommendationItem>> pages = new ArrayList<>();
    private List<RecommendationItem> topItems = new ArrayList<>();
    private List<RecommendationItem> restItems = new ArrayList<>();
    /**
     * Pager position shared by the prev and next buttons and the auto-scroll task; it is reset to
     * 0 when the grid's next button binds a page.
     */
    private int pageIndex = 0;
    /**
     * Index into pages of the page currently bound; only the grid's next button changes it.
     */
    private int pageGroup = 0;
    /**
     * Null until the first startAutoScroll, and again after the view is detached.
     */
    private Timer autoScrollTimer;

    public GamezopCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(getResources().getString(R.string.games_title),
                R.drawable.ic_social_images_black,
                R.layout.card_games,
                R.drawable.overlay_picture);
    }

    public GamezopCard(Context context) {
        this(context, null, 0);
    }

    public GamezopCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onVisibleCountChanged(Integer value) {
        // Opens the item at that index of the full list; an index at or past its size is ignored.
        if (value < items.size()) {
            openItem(items.get(value));
        }
    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    void onFirstShow() {
        Network.loadRecommendations(contextProvider.getPrimaryContext(), Channels2.ChannelIds.games, 50, 0, new Network.RecommendationsCallback() {
            @Override
            public void onRecommendationsLoaded(List<RecommendationItem> itemsResponse) {
                // A successful response is tagged with this card's simple name and cached under
                // "GamezopCard". A null response keeps the current items, and reads the cache only
                // when items is null or empty.
                if (itemsResponse != null) {
                    for (RecommendationItem item : itemsResponse) {
                        item.category = getSimpleName();
                    }
                    items = itemsResponse;
                    saveItems(itemsResponse, "GamezopCard");
                } else if (items == null || items.isEmpty()) {
                    items = loadItems("GamezopCard");
                }
                // Example: 25 items give pages of 10, 10 and 5, and the first page is bound.
                // Exactly 10 items give no pages, and all 10 are bound.
                pages.clear();
                if (items.size() > 10) {

                    for (int i = 0; i < items.size(); i = i + 10) {
                        List<RecommendationItem> page = items.subList(i, Math.min(i + 10, items.size()));
                        pages.add(page);
                    }
                    bindItems(pages.get(0));
                } else {
                    bindItems(items);
                }
            }
        });
    }

    @Override
    public void init(String title, int drawable, int layout, int bgImage) {
        setupCard(title, drawable, layout);
        // The card starts hidden; bindItems shows it once a list of at least four items arrives.
        setVisibility(GONE);
        prevButton = findViewById(R.id.button_previous);
        nextButton = findViewById(R.id.button_next);
        viewAllButton = findViewById(R.id.view_all);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        viewAllButton.setOnClickListener(this);
        setupPager();
        setupGrid();
        setupNextButton();
    }

    private void setupGrid() {
        gridList = findViewById(R.id.list_layout);
        // The adapter holds topItems itself, so bindItems must refill that list rather than
        // replace it.
        gridAdapter = new DelegatingAdapter(topItems, new HolderFactory() {
            @Override
            public BaseHolder onCreate(@NonNull ViewGroup parent, int type) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gamezop_card_item, parent, false);
                return new RecommendationHolder(contextProvider, v);
            }
        }, new ViewBinder() {
            @Override
            public void onBind(@NonNull BaseHolder holder, Object data, int position) {
                if (data instanceof RecommendationItem) {
                    openItem((RecommendationItem) data);
                }
            }
        });
        gridList.setAdapter(gridAdapter);
        // Three columns match the three items that bindItems puts in topItems.
        gridList.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        int spacing = getResources().getDimensionPixelSize(R.dimen.standard_margin);
        gridList.addItemDecoration(new GridSpacingDecoration2(3, spacing, true, 0));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupPager() {
        pager = findViewById(R.id.pager);
        pager.setPageMargin(10);
        // Like the grid adapter, this one keeps restItems, which bindItems refills in place.
        pagerAdapter = new BannerPagerAdapter(getContext(), restItems, new BannerPagerAdapter.OnRecommendationClickListener() {
            @Override
            public void onItemClick(RecommendationItem item, int index) {
                openItem(item);
            }
        });
        pager.setAdapter(pagerAdapter);
        // swiping is disabled, the pager only moves by the buttons and the timer
        pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        pager.setOnDragListener(null);
    }

    private void setupNextButton() {
        // The grid's next button is made visible whatever the layout sets.
        ImageView nextButtonRight = findViewById(R.id.button_next_grid);
        nextButtonRight.setVisibility(VISIBLE);
        nextButtonRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.isNetworkAvailable(contextProvider.getPrimaryContext())) {
                    // pageGroup advances before the check, so pages of 10, 10 and 5 are shown as
                    // 0, 1, 2 and then wrap back to 0. A page with fewer than four items also
                    // sends it back to 0; 23 items leave a last page of 3, so from page 1 the
                    // button returns to page 0.
                    if (pages.size() > ++pageGroup) {
                        if (pages.get(pageGroup).size() >= 4) {
                            bindItems(pages.get(pageGroup));
                        } else {
                            pageGroup = 0;
                            bindItems(pages.get(pageGroup));
                        }
                    } else {
                        // No pages means ten or fewer items, so the whole list is bound again.
                        if (pages.size() == 0) {
                            pageGroup = 0;
                            bindItems(items);
                        } else {
                            pageGroup = 0;
                            bindItems(pages.get(pageGroup));
                        }
                    }
                    // bindItems has also moved the pager back to its first item.
                    pageIndex = 0;
                } else {
                    // While offline, pageGroup is left unchanged.
                    Toast.makeText(contextProvider.getPrimaryContext(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void bindItems(List<RecommendationItem> items) {
        if (items != null) {
            // Fewer than four items only hides the card; the lists and adapters keep their
            // previous contents.
            setVisibility(items.size() >= 4 ? VISIBLE : GONE);
            if (items.size() >= 4) {
                topItems.clear();
                restItems.clear();
                restItems.addAll(items);
                // the first three items go to the grid, the rest to the pager
                for (int i = 0; i < 3; i++) {
                    topItems.add(items.get(i));
                    // remove deletes the first element equal to the given item. With distinct
                    // items, 10 entries leave 3 in the grid and 7 in the pager.
                    restItems.remove(items.get(i));
                }
                // With four items the pager holds only one, so its buttons are hidden.
                if (items.size() == 4) {
                    nextButton.setVisibility(GONE);
                    prevButton.setVisibility(GONE);
                } else {
                    nextButton.setVisibility(VISIBLE);
                    prevButton.setVisibility(VISIBLE);
                }
                pagerAdapter.notifyDataSetChanged();
                pager.setCurrentItem(0);
                gridAdapter.notifyDataSetChanged();
                parentView.showVisible(this);
                // Each bind restarts the timer, so the first pager step comes two seconds later.
                startAutoScroll();
            }
        }
    }

    private void startAutoScroll() {

        // The Handler is bound to the looper of the thread that calls this method, so each timer
        // tick hands the pager change back to that thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // After each step pageIndex holds the next position to show, not the one shown. It
                // wraps to 0 once it reaches restItems.size(), so three pager items play 0, 1, 2,
                // 0.
                if (pageIndex >= restItems.size()) {
                    pageIndex = 0;
                }
                pager.setCurrentItem(pageIndex++, true);
            }
        };

        // Cancelling the previous timer keeps a single task running, since each Timer has its own
        // thread.
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }

        autoScrollTimer = new Timer();

        // This will create a new Thread
        autoScrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 2000, 5000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_next) {
            // Next wraps from the last pager item to 0 without animation, and previous wraps from
            // 0 to the last item with animation. Both restart the timer so an automatic step does
            // not follow right after the press.
            if (pageIndex == restItems.size() - 1) {
                pageIndex = 0;
            } else {
                pageIndex++;
            }
            pager.setCurrentItem(pageIndex, false);
            restartAutoScroll();
        } else if (v.getId() == R.id.button_previous) {
            if (pageIndex == 0) {
                pageIndex = restItems.size() - 1;
            } else {
                pageIndex--;
            }
            pager.setCurrentItem(pageIndex, true);
            restartAutoScroll();
        } else if (v.getId() == R.id.view_all) {
            onViewMore();
        }
    }

    private void restartAutoScroll() {
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
        startAutoScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolling resumes on reattachment only if a page has been bound before.
        if (!restItems.isEmpty()) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (autoScrollTimer != null) {
            // Cancelling here stops the timer thread from posting steps after the view leaves the
            // window.
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
        super.onDetachedFromWindow();
    }

    void openItem(RecommendationItem recommendationItem) {
        Log.d("GameZopCard", recommendationItem + "");
        // While offline nothing is opened, and a short toast is shown instead.
        if (Utility.isNetworkAvailable(contextProvider.getPrimaryContext())) {
            Analytics.logNewsClick(contextProvider.getSecondaryContext(), recommendationItem.getCategory(), null, recommendationItem.getTitle());
            try {
                String url = recommendationItem.getTarget();
                Intent intent;
                // URLs that contain the checked marker open in NewsWebActivity with its close
                // button hidden. Other targets go to whatever activity handles ACTION_VIEW. A null
                // target throws inside the try and is only printed.
                if (url.contains("gamezop")) {
                    intent = new Intent(getContext(), NewsWebActivity.class);
                    intent.putExtra("URL_EXTRA", url);
                    intent.putExtra("SHOW_CLOSE_BUTTON_EXTRA", false);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(recommendationItem.getTarget()));
                }
                contextProvider.startIntent(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(contextProvider.getPrimaryContext(), contextProvider.getPrimaryContext().getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewMore() {
        if (Utility.isNetworkAvailable(contextProvider.getPrimaryContext())) {
            Analytics.logViewMore(contextProvider.getSecondaryContext(), getSimpleName());
            Intent viewMoreIntent = new Intent(contextProvider.getPrimaryContext(), NewsWebActivity.class);
            String link;
            // Test mode reads a stored link and falls back to a built-in default; otherwise a
            // fixed link is used. Either way, the fallback id is appended as the imei query
            // parameter.
            if (Constants.isTestMode()) {
                link = PreferenceStore.getInstance(contextProvider.getPrimaryContext()).loadString(AppConstants.gamezopKey, "https://www.gamezop.com/?id=TEST_PARTNER_ID");
            } else {
                link = "https://games.gamezop.com/?id=PARTNER_ID";
            }
            Log.e("ABC", "onViewAllClick: " + link + "&imei=" + Constants.fallbackId);
            viewMoreIntent.putExtra("URL_EXTRA", link + "&imei=" + Constants.fallbackId);
            viewMoreIntent.putExtra("SHOW_CLOSE_BUTTON_EXTRA", false);
            // NEW_TASK together with CLEAR_TASK clears any task the page would join before
            // starting it.
            viewMoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            contextProvider.getSecondaryContext().startActivity(viewMoreIntent);
        } else {
            Toast.makeText(contextProvider.getPrimaryContext(), contextProvider.getPrimaryContext().getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getName() {
        // Gives "GamezopCard", the text after the last dot of the class name.
        return this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".") + 1);
    }

    @Override
    public String getSimpleName() {
        return "GAMES";
    }

    @Override
    public void onHidden() {
        // Being hidden opens the full listing, the same as the view_all button.
        onViewMore();
    }
}
