/*
 * Shows cricket matches from a sports feed as a horizontally paged list, with arrow buttons, a
 * manual refresh button and timed auto refresh. init builds the views and wires clicks, then calls
 * refresh. refresh reposts a Handler runnable and calls fetchData when the last stored fetch is
 * older than the interval. fetchData parses the "matches" array and passes it to updateMatches,
 * which filters and orders the items into the shared matches list that DelegatingAdapter reads.
 * Attaching the card to a window restarts the timer and detaching stops it, while taps open match
 * or schedule pages in the browser.
 */
package com.selberio.minusone.ui.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selberio.minusone.R;
import com.selberio.minusone.model.RecommendationItem;
import com.selberio.minusone.model.response.CriczoneResponse;
import com.selberio.minusone.network.Network;
import com.selberio.plusi.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.search.DelegatingAdapter;
import app.search.PreferenceStore;
import app.search.CricketMatchHolder;
import app.search.BaseHolder;
import app.search.ViewBinder;
import app.search.HolderFactory;
import app.search.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CricketCard extends ContentCard {

    /**
     * Opened by onViewMore; it is public and static, so one value is shared by every instance and
     * can be reassigned from outside.
     */
    public static String SCHEDULE_URL = "https://criczone.co.in/schedule?utm_medium=minusone&utm_source=indus&id=PARTNER_ID";
    private String tag = this.getSimpleName();
    /**
     * Static, so a value set through setRefreshInterval applies to every CricketCard instance;
     * init sets it to 15000 ms, replacing this 10000 ms default.
     */
    public static Long refreshInterval = 10000L;
    public static Long maxRefreshAge = 1800000L;
    private RelativeLayout cardL;
    /**
     * The same list instance is handed to DelegatingAdapter in setupRecycler, so updateMatches
     * clears and refills it rather than replacing it; a new list would leave the adapter showing
     * the old one.
     */
    private List<CriczoneResponse> matches = new ArrayList<>();
    /**
     * Runs onFirstShow and so refresh(true), which reposts this runnable, so each run schedules
     * the next one.
     */
    private Runnable refreshRunnable;
    private android.os.Handler handler = new android.os.Handler();
    /**
     * Set after the first successful parse so parentView.showVisible is called once per card.
     */
    private boolean shownOnce = false;
    private RecyclerView recyclerView;
    private DelegatingAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ImageView nextButton; // right arrow
    private ImageView prevButton; // left arrow
    private ProgressBar progressBar;

    @SuppressLint("MissingPermission")
    public CricketCard(Context context, @Nullable AttributeSet attrs, int defStyle) {
        // Field initializers have run by the time init is called after super, so handler and
        // matches already exist when init schedules work and fills the list.
        super(context, attrs, defStyle);
        init(getResources().getString(R.string.cricket_scores),
                R.drawable.cricket_icon,
                R.layout.minusone_news_cricket_cards,
                R.drawable.engo_app_logo);
    }

    public CricketCard(Context context) {
        this(context, null, 0);
    }

    public CricketCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, boolean isVisiblePrev) {
        super.onVisibilityChanged(isVisible, isVisiblePrev);
    }


    @Override
    public void onHidden() {
        // Hiding runs the same path as the "See more" tap: an analytics event and opening the
        // schedule page.
        onViewMore();
    }

    @Override
    public void onVisibleCountChanged(Integer visibleItems) {
    }

    @Override
    public void onTitleChanged(String title) {
        Analytics.logYouJuClickCategory(contextProvider.getContext(), this.getSimpleName());
        // Null or empty ids open nothing; otherwise the id goes into the match-details URL from
        // buildMatchUrl.
        if (title != null && !title.isEmpty()) openUrl(buildMatchUrl(title));
    }

    @Override
    public void init(String _tag, int icon, int layout_id, int favImage) {
        setupCard(_tag, icon, layout_id);
        // The card stays hidden until fetchData gets a response body and sets it VISIBLE.
        setVisibility(GONE);
        cardL = (RelativeLayout) findViewById(R.id.cardL);
        progressBar = (ProgressBar) findViewById(R.id.swipe_refresh_layout);
        TextView seeMore = (TextView) findViewById(R.id.seeMore);
        seeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewMore();
            }
        });
        setupNavButtons();
        setupRecycler();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                onFirstShow();
            }
        };
        setupRefresh();
        // This call itself runs refresh(false), and onFirstShow below runs refresh(true); each
        // pass removes the runnable posted by the one before, so a single timed run stays pending.
        setRefreshInterval(15000L);
        onFirstShow();
    }

    private void setupNavButtons() {
        prevButton = (ImageView) findViewById(R.id.prevButton);
        nextButton = (ImageView) findViewById(R.id.nextButton);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToAdjacent(false);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToAdjacent(true);
            }
        });
    }

    private void scrollToAdjacent(boolean isNext) {
        // Returns RecyclerView.NO_POSITION (-1) when no item is fully visible, as during a swipe;
        // next then targets 0 and previous targets -2, which the range check drops.
        int currentPage = layoutManager.findFirstCompletelyVisibleItemPosition();

        if (isNext) {
            currentPage = currentPage + 1;
        } else {
            currentPage--;
        }

        // Example: with 3 matches on page 2, next gives 3, which is not below 3, so nothing
        // scrolls; the arrows are still updated below.
        if(currentPage<matches.size() &&
            currentPage>=0) {
            recyclerView.smoothScrollToPosition(currentPage);
        }

        updateNavVisibility();
    }

    private void setupRefresh() {
        ImageView refresh = (ImageView) findViewById(R.id.refresh);
        refresh.setVisibility(VISIBLE);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap still goes through refresh's lastRefresh check, so within the interval
                // since the last response it only shows and hides the spinner.
                if (Utility.isNetworkAvailable(contextProvider.getActivity())) {
                    refresh(true);
                } else
                    Toast.makeText(contextProvider.getActivity(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        HolderFactory holderFactory = new HolderFactory() {
            @Override
            public BaseHolder onCreate(@NonNull ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.minusone_news_cricket_cricket_match_holder, viewGroup, false);
                return new CricketMatchHolder(contextProvider, view);
            }
        };

        ViewBinder viewBinder = new ViewBinder() {
            @Override
            public void onBind(@NonNull BaseHolder baseHolder, Object o, int i) {
                // Only CriczoneResponse items are handled; their game_id reaches onTitleChanged,
                // which logs a click and opens that match's page.
                if (o instanceof CriczoneResponse) {
                    onTitleChanged(((CriczoneResponse) o).game_id);
                }
            }
        };

        adapter = new DelegatingAdapter(matches, holderFactory, viewBinder);
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // PagerSnapHelper settles the list on one item per swipe, so the first completely visible
        // position read by the arrows is the current match.
        SnapHelper snapHelper = new PagerSnapHelper();


        recyclerView.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Arrows are rechecked on every scroll step, including the smooth scrolls started
                // by scrollToAdjacent.
                updateNavVisibility();
            }
        });
    }

    private void updateNavVisibility() {
        int currentPage = layoutManager.findFirstCompletelyVisibleItemPosition();

        // INVISIBLE keeps the arrow's space so the layout does not shift; with one match, position
        // 0 is both first and last, so both arrows are hidden.
        nextButton.setVisibility(currentPage==matches.size()-1?INVISIBLE:VISIBLE);

        prevButton.setVisibility(currentPage == 0 ? INVISIBLE : VISIBLE);

    }

    private String buildMatchUrl(String matchId) {
        String URL = "https://criczone.co.in/cwc-match-details/" + matchId
                + "?utm_medium=leftscreen&utm_source=indus&id=PARTNER_ID";
        return URL;
    }

    @Override
    public void onFirstShow() {
        refresh(true);
    }

    private void refresh(boolean showSpinner) {
        handler.removeCallbacks(refreshRunnable);
        // At a 20 s interval the refresh is only rescheduled while a match has status 116 or 117
        if (refreshInterval == 20000) {
            int live = 0;
            if (matches != null && !matches.isEmpty()) {
                for (CriczoneResponse r : matches) {
                    if (r != null && (r.event_status_id == 116 || r.event_status_id == 117)) {
                        live = 1;
                        break;
                    }
                }
            }
            // With no such match nothing is queued, and timed refresh stays stopped until a manual
            // tap, onAttachedToWindow or another refresh call posts the runnable again.
            if (live == 1) {
                handler.postDelayed(refreshRunnable, refreshInterval);
            }
        } else {
            handler.postDelayed(refreshRunnable, refreshInterval);
        }

        if(showSpinner) {
            progressBar.setVisibility(VISIBLE);
        }

        if (contextProvider != null) {
            long now = System.currentTimeMillis();
            // Example: interval 15000 and a stored time 10000 ms ago gives 10000, neither above
            // 15000 nor 0, so no fetch and the spinner is hidden; 16000 ms ago fetches.
            long pref = PreferenceStore.getInstance(contextProvider.getContext()).readLong("lastRefresh", now);

            // Fetch only if the last refresh is older than the interval, or none was stored
            if ((now - pref) > refreshInterval || (now - pref) == 0) {
                fetchData();
            } else {
                progressBar.setVisibility(GONE);
            }
        } else {
            // Without contextProvider no timestamp can be read, so every call fetches.
            fetchData();
        }
    }

    private void fetchData() {
        Network.criczoneApi.getSportsFeed().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                progressBar.setVisibility(GONE);
                Log.e(tag, "cric refreshed : " + refreshInterval);
                Log.e(tag, "refresh interval : " + refreshInterval + " onResponse: " + response.body());
                if (contextProvider != null)
                    PreferenceStore.getInstance(contextProvider.getContext()).setLong("lastRefresh", System.currentTimeMillis());

                if (response.body() != null && !response.body().isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.has("matches")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<CriczoneResponse>>() {
                            }.getType();
                            // The TypeToken carries the generic element type, so Gson builds each
                            // element as a CriczoneResponse.
                            List<CriczoneResponse> mAry = gson.fromJson(jsonObject.getString("matches"), type);

                            // Read before updateMatches refills matches, so it reflects the count
                            // shown before this response.
                            boolean firstAdd = matches.size()==1;
                            updateMatches(mAry);
                            setVisibility(VISIBLE);
                            if (!shownOnce) {
                                shownOnce = true;
                                parentView.showVisible(CricketCard.this);
                            }

                            // With a single match shown before, the adapter is attached again instead of notified
                            if(firstAdd) {
                                recyclerView.setAdapter(adapter);
                            } else {
                                refreshAdapter();
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null or empty body hides the card; a body without "matches" or one that
                    // fails to parse leaves the card and list as they were.
                    setVisibility(GONE);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(tag, "onFailure: Error occurred");
                progressBar.setVisibility(GONE);
            }
        });
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void updateMatches(List<CriczoneResponse> mAry) {
        // Looping over this copy lets items be removed from mAry inside the loop without shifting
        // the indexes being walked.
        List<CriczoneResponse> cricMatchList = new ArrayList<>(mAry);

        for (int i = 0; i < cricMatchList.size(); i++) {
            CriczoneResponse c = cricMatchList.get(i);
            if (c.event_status_id == 114) {
                // A status 114 item is dropped when the Pair from Utility.getDateDifference(end
                // date, now) has first at least 1 and second not negative; status 115 uses (now,
                // start date) with the same test.
                Pair p = Utility.getDateDifference(c.getFormattedEnd_date(), new Date());
                if ((long) p.first >= 1 && (long) p.second >= 0) {
                    mAry.remove(c);
                }
            } else if (c.event_status_id == 115) {
                Pair p = Utility.getDateDifference(new Date(), c.getFormattedStart_date());
                if ((long) p.first >= 1 && (long) p.second >= 0) {
                    mAry.remove(c);
                }
            }
        }
        // Sorts by start date, earliest first; the raw Comparator casts, so every element must be
        // a CriczoneResponse.
        Collections.sort(mAry, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                return compareByStart((CriczoneResponse) o, (CriczoneResponse) t1);
            }

            public int compareByStart(CriczoneResponse a, CriczoneResponse b) {
                return a.getFormattedStart_date().compareTo(b.getFormattedStart_date());
            }
        });

        // cricMatchList now holds the filtered, sorted order, and the passes below move items from
        // mAry into matches by status: "Play in Progress" first, then "Stumps", then the rest,
        // each group in start order. Example: sorted [A Stumps, B other, C Play in Progress] gives
        // [C, A, B].
        cricMatchList.clear();
        cricMatchList.addAll(mAry);
        matches.clear();
        for (int i = 0; i < cricMatchList.size(); i++) {
            CriczoneResponse c = cricMatchList.get(i);
            if (c.event_status.equalsIgnoreCase("Play in Progress")) {
                mAry.remove(c);
                matches.add(c);
            }
        }

        for (int i = 0; i < cricMatchList.size(); i++) {
            CriczoneResponse c = cricMatchList.get(i);
            if (c.event_status.equalsIgnoreCase("Stumps")) {
                mAry.remove(c);
                matches.add(c);
            }
        }

        matches.addAll(mAry);

        // fetchData sets the card VISIBLE right after this call whatever the count, so an empty
        // list does not hide it here.
        if(matches.size()>0) {
            setVisibility(VISIBLE);
        }

    }

    @Override
    public void onItemTap() {
    }

    @Override
    public void bindItem(RecommendationItem item, Integer position) {
        super.bindItem(item, position);
    }

    @Override
    public String getName() {
        // Keeps the text after the last dot, for example
        // "com.selberio.minusone.ui.cards.CricketCard" gives "CricketCard".
        return this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".") + 1);
    }

    public void openUrl(String URL) {
        Utility.openInBrowser(contextProvider.getContext(), URL);
    }


    public void setRefreshInterval(Long refreshInterval) {
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            this.refreshInterval = refreshInterval;
            // Passing false refreshes without the spinner; both the next posted run and the fetch
            // check use the new interval.
            refresh(false);
        }
    }

    public boolean isMostlyVisible() {
        boolean visible = false;
        Rect r = new Rect();
        // getLocalVisibleRect overwrites the hit rectangle with the visible part in cardL's own
        // coordinates and returns false when nothing is visible, leaving the result false.
        cardL.getHitRect(r);
        if (cardL.getLocalVisibleRect(r)) {
            int height = cardL.getHeight();
            int percentage = 100;
            // Example: height 400 with top clipped at 40 gives (400-40)*100/400 = 90, counted as
            // visible; bottom cut at 300 gives 75, not visible. Integer division truncates.
            if (r.top > 0) percentage = (height - r.top) * 100 / height;
            else if (r.bottom > 0 && r.bottom < height) percentage = r.bottom * 100 / height;

            Log.e("CricketScoreCard", "percentile view:" + percentage);
            if (percentage >= 90) {
               visible = true;
            } else {
                visible = false;
            }
        }
        return visible;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(refreshRunnable);
        // Attaching always posts a run after the current interval, even at 20000 ms with no status
        // 116 or 117 match, so it restarts refresh that refresh had stopped.
        handler.postDelayed(refreshRunnable, refreshInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so no timed refresh runs while the card is off the window.
        handler.removeCallbacks(refreshRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public String getSimpleName() {
        // Fixed string, so the log tag set at field initialization and the analytics labels read
        // "CricketCard" whatever the runtime class; getName instead derives from the class name.
        return "CricketCard";
    }

    @Override
    public void onViewMore() {
        // Reached from the "See more" tap and from onHidden.
        Analytics.logViewMore(contextProvider.getContext(), this.getSimpleName());
        openUrl(SCHEDULE_URL);
    }
}
