/*
 * Shows up to two of today's cricket matches in a feed card and keeps them current by polling a
 * score service. getScore fetches the match list. Its callback binds the first match into the
 * primary views through bindPrimaryMatch and a second one, if present, into the secondary panel
 * through bindSecondaryMatch; on failure it writes an error into the result lines. A Handler loop
 * drives the polling: onFirstShow posts refreshRunnable after refreshInterval and fetches at once,
 * and the runnable calls onFirstShow again, so each run schedules the next. Attaching to a window
 * restarts the loop and detaching stops it.
 */
package com.selberio.minusone.ui.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.selberio.minusone.R;
import com.selberio.minusone.model.response.CricketScoreResponse;
import com.selberio.minusone.network.Network;
import com.selberio.minusone.provider.news.NewsWebActivity;
import com.selberio.plusi.utils.Utility;

import analytics.CardAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CricketScoreCard extends ContentCard {
    /**
     * Delay in milliseconds between polls, since it is handed straight to Handler.postDelayed. The
     * field is static, so one card's setRefreshInterval changes the delay for every instance.
     */
    public static Long refreshInterval = 10 * 1000l;
    View refreshButton;
    TextView tableView;
    /**
     * Handler() binds to the looper of the thread that builds the card, so refreshRunnable runs on
     * that thread.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable;
    private ProgressBar progressBar;
    /**
     * Makes parentView.showVisible run only once, after the first response that carries a match
     * list; later refreshes only toggle this view's own visibility.
     */
    private boolean firstLoad = true;
    LinearLayout contentLayout;

    /**
     * link and table start as empty strings, so a tap before any successful bind goes to openUrl's
     * empty-URL branch and shows the no-internet toast.
     */
    public String link = "";
    public String table = "";

    public CricketScoreCard(Context context) {
        this(context, null);
    }

    public CricketScoreCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Collects the title string, the card icon, the layout resource (passed in the logoIcon slot)
     * and a fixed style number, then hands them to init, which builds the views and starts
     * polling.
     */
    @SuppressLint("MissingPermission")
    public CricketScoreCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        String title = getResources().getString(R.string.title_cricket);
        int itemIcon = R.drawable.ic_cricket;
        int logoIcon = R.layout.card_cricket_score;
        int itemStyle = 2131231339;

        init(title, itemIcon, logoIcon, itemStyle);
    }

    @Override
    public void onTitleChanged(String s) {

    }

    @Override
    public void onVisibleCountChanged(Integer count) {

    }

    /**
     * Views are looked up only after setupCard, which receives the layout resource, so the
     * findViewById calls below depend on this order. The card starts GONE and is shown only once a
     * response with a match list arrives.
     */
    @Override
    public void init(String title, int itemIcon, int logoIcon, int itemStyle) {
        setupCard(title, itemIcon, logoIcon);

        this.itemStyle = itemStyle;

        this.setVisibility(GONE);
        contentLayout = ((LinearLayout) findViewById(R.id.container));
        progressBar = ((ProgressBar) findViewById(R.id.progress_bar_layout));

        // The runnable just calls onFirstShow, which posts this same runnable again before
        // fetching, so the refresh repeats every refreshInterval until its callbacks are removed.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                CricketScoreCard.this.onFirstShow();
            }
        };

        // setRefreshInterval clears any pending runnable, stores the delay and itself calls
        // onFirstShow, so by this point a poll is already scheduled and a fetch is in flight.
        setRefreshInterval(10 * 1000L);

        onFirstShow();

    }

    /**
     * Fills the top match row from one response. Each team slot shows either the score with overs
     * in brackets (for example "245/6" and "(50)") or a plain label. The match name, status badge,
     * result line, winner marker and the target override come after that. It then wires the
     * refresh, table and match clicks and stores link and table for later taps.
     */
    private void bindPrimaryMatch(final CricketScoreResponse cricketScoreResponse) {
        Log.e("Cricket Card ", cricketScoreResponse.toString());
        if ((!cricketScoreResponse.getT1Score().isEmpty())) {
            ((TextView) findViewById(R.id.txtTeam1LiveScore)).setText(cricketScoreResponse.getT1Score());
            findViewById(R.id.txtTeam1LiveScore).setVisibility(View.VISIBLE);
            findViewById(R.id.txtTeam1RunScore).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtTeam1LiveScore)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ((TextView) findViewById(R.id.txtTeam1RunScore)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            ((TextView) findViewById(R.id.txtTeam1RunScore)).setText("(" + cricketScoreResponse.getT1Over() + ")");

            findViewById(R.id.txtTeam1).setVisibility(View.GONE);
        } else {
            findViewById(R.id.txtTeam1).setVisibility(View.VISIBLE);
            findViewById(R.id.txtTeam1LiveScore).setVisibility(View.GONE);
            findViewById(R.id.txtTeam1RunScore).setVisibility(View.GONE);
            // This branch runs only when team 1's score is empty, so the test really hinges on
            // team 2. If both scores are blank, the team 1 key is shown at size 12. If team 2
            // already has a score, team 1 is labelled as yet to bat.
            if (cricketScoreResponse.getT1Score().trim().isEmpty() && cricketScoreResponse.getT2Score().trim().isEmpty()) {
                ((TextView) findViewById(R.id.txtTeam1)).setText(cricketScoreResponse.getT1Key());
                ((TextView) findViewById(R.id.txtTeam1)).setTextSize(12);
            } else {
                ((TextView) findViewById(R.id.txtTeam1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                ((TextView) findViewById(R.id.txtTeam1)).setText(getResources().getString(R.string.cricket_yet_to_bat));
            }
        }
        if ((!cricketScoreResponse.getT2Score().isEmpty())) {
            ((TextView) findViewById(R.id.txtTeam2LiveScore)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ((TextView) findViewById(R.id.txtTeam2RunScore)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);

            ((TextView) findViewById(R.id.txtTeam2LiveScore)).setText(cricketScoreResponse.getT2Score());
            ((TextView) findViewById(R.id.txtTeam2RunScore)).setText("(" + cricketScoreResponse.getT2Over() + ")");
            findViewById(R.id.txtTeam2LiveScore).setVisibility(View.VISIBLE);
            findViewById(R.id.txtTeam2RunScore).setVisibility(View.VISIBLE);
            findViewById(R.id.txtTeam2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.txtTeam2).setVisibility(View.VISIBLE);
            findViewById(R.id.txtTeam2LiveScore).setVisibility(View.GONE);
            findViewById(R.id.txtTeam2RunScore).setVisibility(View.GONE);
            // When team 2 has no score, a live match shows the yet-to-bat label; any other status
            // shows the team 2 key.
            if (cricketScoreResponse.getStatus().equalsIgnoreCase("live")) {
                ((TextView) findViewById(R.id.txtTeam2)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                ((TextView) findViewById(R.id.txtTeam2)).setText(getResources().getString(R.string.cricket_yet_to_bat));
            } else {
                ((TextView) findViewById(R.id.txtTeam2)).setText(cricketScoreResponse.getT2Key());
                ((TextView) findViewById(R.id.txtTeam2)).setTextSize(12);
            }

        }
        // The "T1  vs  T2" heading is hidden for matches with status "pre" and shown for every
        // other status.
        if (!cricketScoreResponse.getStatus().equalsIgnoreCase("pre")) {
            ((TextView) findViewById(R.id.txtCricMatchName)).setText(cricketScoreResponse.getT1Key() + "  vs  " + cricketScoreResponse.getT2Key());
            findViewById(R.id.MatchName).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.txtCricMatchName)).setText("");
            findViewById(R.id.MatchName).setVisibility(View.GONE);
        }

        ImageView imageView = findViewById(R.id.imgTeam1L);
        ImageView imageView2 = findViewById(R.id.imgTeam2L);
        imageView.setBackground(cricketScoreResponse.getFlag(cricketScoreResponse.getT1Key(), contextProvider.getContext()));
        imageView2.setBackground(cricketScoreResponse.getFlag(cricketScoreResponse.getT2Key(), contextProvider.getContext()));

        // The status checks ignore case. "pre" shows the formatted date on the pre badge, "post"
        // shows the result string on the post badge, and any status other than live, pre or post
        // hides the badge.
        if (cricketScoreResponse.getStatus().equalsIgnoreCase("live")) {
            findViewById(R.id.mLive).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtStatus1)).setText(getResources().getString(R.string.cricket_live));
        } else if (cricketScoreResponse.getStatus().equalsIgnoreCase("pre")) {
            findViewById(R.id.mLive).setVisibility(View.VISIBLE);
            findViewById(R.id.mLive).setBackground(getResources().getDrawable(R.drawable.cricket_badge_pre));
            ((TextView) findViewById(R.id.txtStatus1)).setText(cricketScoreResponse.getFormattedDate());
        } else if (cricketScoreResponse.getStatus().equalsIgnoreCase("post")) {
            findViewById(R.id.mLive).setVisibility(View.VISIBLE);
            findViewById(R.id.mLive).setBackground(getResources().getDrawable(R.drawable.cricket_badge_post));
            ((TextView) findViewById(R.id.txtStatus1)).setText(R.string.cricket_result);
        } else {
            findViewById(R.id.mLive).setVisibility(View.GONE);
        }
        // The result is trimmed before the test, so a result made only of spaces hides the line.
        // The text is set to black because onFailure may have turned this same view into a
        // coloured error line.
        if (!cricketScoreResponse.getResult().trim().isEmpty()) {
            findViewById(R.id.txtCricScoreResult).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtCricScoreResult)).setTextColor(Color.BLACK);
            ((TextView) findViewById(R.id.txtCricScoreResult)).setText(cricketScoreResponse.getResult());
        } else {
            findViewById(R.id.txtCricScoreResult).setVisibility(View.GONE);
        }
        // getWonTeam 1 marks the left team and 2 marks the right team, only for finished ("post")
        // matches. Any other combination hides both markers with INVISIBLE, which keeps their
        // layout space.
        if (cricketScoreResponse.getStatus().equalsIgnoreCase("post") && cricketScoreResponse.getWonTeam() == 1) {
            findViewById(R.id.mLeftSecondaryWon).setVisibility(View.VISIBLE);
        } else if (cricketScoreResponse.getStatus().equalsIgnoreCase("post") && cricketScoreResponse.getWonTeam() == 2) {
            findViewById(R.id.mRightSecondaryWon).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mLeftSecondaryWon).setVisibility(View.INVISIBLE);
            findViewById(R.id.mRightSecondaryWon).setVisibility(View.INVISIBLE);
        }

        // While a live match has a team 2 score, team 1's slots are reused: the big slot shows the
        // target label and the small slot shows the runs before "/". For example "245/6" splits
        // into ["245","6"], so "245" is shown. Any exception here is printed and leaves the values
        // set above.
        try {
            if (cricketScoreResponse.getStatus().equalsIgnoreCase("live") && !cricketScoreResponse.getT2Score().isEmpty()) {
                ((TextView) findViewById(R.id.txtTeam1LiveScore)).setText(getResources().getString(R.string.cricket_target));
                ((TextView) findViewById(R.id.txtTeam1LiveScore)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                ((TextView) findViewById(R.id.txtTeam1RunScore)).setText(cricketScoreResponse.getT1Score().split("/")[0]);
                ((TextView) findViewById(R.id.txtTeam1RunScore)).setTextSize(11);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The refresh button shows the progress bar and starts getScore at once, outside the timed
        // loop. The next onResponse or onFailure hides the bar again.
        setVisibility(VISIBLE);

        refreshButton = findViewById(R.id.refresh);
        tableView = findViewById(R.id.table);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                getScore();

            }
        });

        // Listeners are set again on every bind, and each new listener captures the latest
        // response, so a table or match tap always opens the link from the most recent data.
        tableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardAnalytics.logTableClick(contextProvider.getActivity(), getSimpleName());
                openUrl(cricketScoreResponse.getTable());
            }
        });

        findViewById(R.id.cont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardAnalytics.logMatchClick(contextProvider.getActivity(), getSimpleName());
                openUrl(cricketScoreResponse.getLink());
            }
        });

        // Stored for onItemTap, which opens link, and onHidden, which opens table.
        table = cricketScoreResponse.getTable();
        link = cricketScoreResponse.getLink();
    }

    /**
     * Mirrors bindPrimaryMatch for the second match, using the views whose ids end in 1. There is
     * no try block around the target override here, and the only listener it sets opens this
     * match's link from the container.
     */
    private void bindSecondaryMatch(final CricketScoreResponse secondaryCricketScoreResponse) {
        Log.e("Cricket Card ", secondaryCricketScoreResponse.toString());
        if ((!secondaryCricketScoreResponse.getT1Score().isEmpty())) {
            findViewById(R.id.txtTeam1LiveScore1).setVisibility(View.VISIBLE);
            findViewById(R.id.txtTeam1RunScore1).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtTeam1LiveScore1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ((TextView) findViewById(R.id.txtTeam1RunScore1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            ((TextView) findViewById(R.id.txtTeam1LiveScore1)).setText(secondaryCricketScoreResponse.getT1Score());
            ((TextView) findViewById(R.id.txtTeam1RunScore1)).setText("(" + secondaryCricketScoreResponse.getT1Over() + ")");
            findViewById(R.id.txtTeam11).setVisibility(View.GONE);
        } else {
            findViewById(R.id.txtTeam11).setVisibility(View.VISIBLE);
            findViewById(R.id.txtTeam1LiveScore1).setVisibility(View.GONE);
            findViewById(R.id.txtTeam1RunScore1).setVisibility(View.GONE);
            // Team 1's score is empty in this branch, so the middle test is always false. The
            // yet-to-bat label appears when the match is live or team 2 has a non-blank score;
            // otherwise the team 1 key is shown.
            if (secondaryCricketScoreResponse.getStatus().equalsIgnoreCase("live") || !secondaryCricketScoreResponse.getT1Score().trim().isEmpty() || !secondaryCricketScoreResponse.getT2Score().trim().isEmpty()) {
                ((TextView) findViewById(R.id.txtTeam11)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                ((TextView) findViewById(R.id.txtTeam11)).setText(getResources().getString(R.string.cricket_yet_to_bat));

            } else {
                ((TextView) findViewById(R.id.txtTeam11)).setText(secondaryCricketScoreResponse.getT1Key());
                ((TextView) findViewById(R.id.txtTeam11)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
        if ((!secondaryCricketScoreResponse.getT2Score().isEmpty())) {
            findViewById(R.id.txtTeam2LiveScore1).setVisibility(View.VISIBLE);
            findViewById(R.id.txtTeam2RunScore1).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.txtTeam2LiveScore1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ((TextView) findViewById(R.id.txtTeam2RunScore1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            ((TextView) findViewById(R.id.txtTeam2LiveScore1)).setText(secondaryCricketScoreResponse.getT2Score());
            ((TextView) findViewById(R.id.txtTeam2RunScore1)).setText("(" + secondaryCricketScoreResponse.getT2Over() + ")");
            findViewById(R.id.txtTeam21).setVisibility(View.GONE);
        } else {
            findViewById(R.id.txtTeam21).setVisibility(View.VISIBLE);
            findViewById(R.id.txtTeam2LiveScore1).setVisibility(View.GONE);
            findViewById(R.id.txtTeam2RunScore1).setVisibility(View.GONE);
            if (secondaryCricketScoreResponse.getStatus().equalsIgnoreCase("live")) {
                ((TextView) findViewById(R.id.txtTeam21)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                ((TextView) findViewById(R.id.txtTeam21)).setText(getResources().getString(R.string.cricket_yet_to_bat));
            } else {
                ((TextView) findViewById(R.id.txtTeam21)).setText(secondaryCricketScoreResponse.getT2Key());
                ((TextView) findViewById(R.id.txtTeam21)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }



        }
        if (!secondaryCricketScoreResponse.getStatus().equalsIgnoreCase("pre")) {
            ((TextView) findViewById(R.id.txtCricMatchName1)).setText(secondaryCricketScoreResponse.getT1Key() + "  vs  " + secondaryCricketScoreResponse.getT2Key());
            findViewById(R.id.MatchName1).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.txtCricMatchName1)).setText("");
            findViewById(R.id.MatchName1).setVisibility(View.GONE);
        }
        ImageView imageView1 = findViewById(R.id.imgTeam1L1);
        ImageView imageView11 = findViewById(R.id.imgTeam2L1);

        imageView1.setBackground(secondaryCricketScoreResponse.getFlag(secondaryCricketScoreResponse.getT1Key(), contextProvider.getContext()));
        imageView11.setBackground(secondaryCricketScoreResponse.getFlag(secondaryCricketScoreResponse.getT2Key(), contextProvider.getContext()));

        if (secondaryCricketScoreResponse.getStatus().equalsIgnoreCase("live")) {
            findViewById(R.id.mLive1).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.txtStatus11)).setText(getResources().getString(R.string.cricket_live));
        } else if (secondaryCricketScoreResponse.getStatus().equalsIgnoreCase("pre")) {
            findViewById(R.id.mLive1).setVisibility(View.VISIBLE);
            findViewById(R.id.mLive1).setBackground(getResources().getDrawable(R.drawable.cricket_badge_pre));
            ((TextView) findViewById(R.id.txtStatus11)).setText(secondaryCricketScoreResponse.getFormattedDate());
        } else if (secondaryCricketScoreResponse.getStatus().equalsIgnoreCase("post")) {
            findViewById(R.id.mLive1).setVisibility(View.VISIBLE);
            findViewById(R.id.mLive1).setBackground(getResources().getDrawable(R.drawable.cricket_badge_post));
            ((TextView) findViewById(R.id.txtStatus11)).setText(R.string.cricket_result);
        } else {

            findViewById(R.id.mLive1).setVisibility(View.GONE);
        }
        // This test does not trim, unlike the primary one, so a result of only spaces still makes
        // the line visible.
        if (!secondaryCricketScoreResponse.getResult().isEmpty()) {
            findViewById(R.id.txtCricScoreResult1).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.txtCricScoreResult1)).setTextColor(Color.BLACK);
            ((TextView) findViewById(R.id.txtCricScoreResult1)).setText(secondaryCricketScoreResponse.getResult());
        } else {
            findViewById(R.id.txtCricScoreResult1).setVisibility(View.GONE);
        }
        if (secondaryCricketScoreResponse.getStatus().equalsIgnoreCase("post") && secondaryCricketScoreResponse.getWonTeam() == 1) {
            findViewById(R.id.mLeftSecondaryWon1).setVisibility(View.VISIBLE);
        } else if (secondaryCricketScoreResponse.getStatus().equalsIgnoreCase("post") && secondaryCricketScoreResponse.getWonTeam() == 2) {
            findViewById(R.id.mRightSecondaryWon1).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mLeftSecondaryWon1).setVisibility(View.INVISIBLE);
            findViewById(R.id.mRightSecondaryWon1).setVisibility(View.INVISIBLE);
        }
        // Same target override as the primary row: while live with a team 2 score, team 1's small
        // slot shows its runs before "/". For example "180/4" shows "180".
        if (secondaryCricketScoreResponse.getStatus().equalsIgnoreCase("live") && !secondaryCricketScoreResponse.getT2Score().isEmpty()) {
            ((TextView) findViewById(R.id.txtTeam1LiveScore1)).setText(getResources().getString(R.string.cricket_target));
            ((TextView) findViewById(R.id.txtTeam1LiveScore1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            ((TextView) findViewById(R.id.txtTeam1RunScore1)).setText(secondaryCricketScoreResponse.getT1Score().split("/")[0]);
            ((TextView) findViewById(R.id.txtTeam1RunScore1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
        // R.id.container is the same view held in contentLayout, so a tap anywhere on the card's
        // content opens the second match's link.
        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardAnalytics.logMatchClick(contextProvider.getActivity(), getSimpleName());
                openUrl(secondaryCricketScoreResponse.getLink());
            }
        });

    }

    /**
     * Schedules the next run before fetching, so the loop continues even when a fetch fails, and
     * every call adds another posted runnable.
     */
    @Override
    public void onFirstShow() {
        handler.postDelayed(refreshRunnable, refreshInterval);
        Log.d("CricketCard", "REFRESH_TIME_INTERVAL: " + refreshInterval);
        getScore();
    }

    /**
     * Opens the primary match link stored by the last bind; before any bind it is empty and only
     * the toast appears.
     */
    @Override
    public void onItemTap() {
        openUrl(link);
    }

    /**
     * Returns the text after the last dot of the class name, for example "CricketScoreCard". A
     * name without a dot gives lastIndexOf -1, and -1 + 1 = 0 returns the whole name.
     */
    @Override
    public String getName() {
        return this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".") + 1);
    }

    /**
     * The parameter is stored as is and later passed to postDelayed, so it is treated as
     * milliseconds. The pending runnable is removed first so the new delay restarts the loop
     * rather than adding a second schedule.
     */
    public void setRefreshInterval(Long minutes) {
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            refreshInterval = minutes;
            Log.d("CricketCard", "REFRESH_TIME_INTERVAL: " + refreshInterval);
            onFirstShow();
        }
    }

    /**
     * Asynchronous: it returns at once, and the score views change only inside the callback.
     * Retrofit on Android delivers these callbacks on the main thread, which is what lets them
     * touch views.
     */
    public void getScore() {
        Log.d("CricketCard", "getScore: Timeinterval" + refreshInterval);
        Network.sportsKeedaApi.getCricketSelbeRioServer().enqueue(new Callback<CricketScoreResponse.MatchListResponse>() {

            @Override
            public void onResponse(Call<CricketScoreResponse.MatchListResponse> call, final Response<CricketScoreResponse.MatchListResponse> response) {
                // Each response, even one without a body, hides the progress bar, shows the main
                // area and hides the error message view.
                progressBar.setVisibility(View.INVISIBLE);
                findViewById(R.id.main).setVisibility(View.VISIBLE);
                findViewById(R.id.errorMessage).setVisibility(GONE);
                // A missing body or a null match list hides the whole card. A body with success
                // false but a list present leaves the views as they were and still makes the card
                // visible.
                if (response.body() != null && response.body().getTodaysMatches() != null) {
                    if (response.body().getSuccess() && response.body().getTodaysMatches().size() > 0) {
                        bindPrimaryMatch(response.body().getTodaysMatches().get(0));
                    }
                    // A second match shows the secondary panel. With one match, or with success
                    // false, that panel is hidden.
                    if (response.body().getSuccess() && response.body().getTodaysMatches().size() > 1) {
                        findViewById(R.id.mainSecondaryMat).setVisibility(VISIBLE);
                        bindSecondaryMatch(response.body().getTodaysMatches().get(1));
                    } else
                        findViewById(R.id.mainSecondaryMat).setVisibility(GONE);
                    if (firstLoad) {
                        firstLoad = false;
                        parentView.showVisible(CricketScoreCard.this);
                    }
                    setVisibility(VISIBLE);
                } else
                    setVisibility(GONE);
            }


            // A network or parsing failure leaves the card's visibility and scores as they were
            // and only turns the result line(s) into the error text in a fixed colour. The next
            // bind resets that colour to black.
            @Override
            public void onFailure(Call<CricketScoreResponse.MatchListResponse> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                findViewById(R.id.txtCricScoreResult).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txtCricScoreResult)).setTextColor(Color.parseColor("#e8563e"));
                ((TextView) findViewById(R.id.txtCricScoreResult)).setText(getResources().getString(R.string.cricket_error));
                // The secondary error line is written only when the secondary panel is already
                // showing from an earlier response.
                if (findViewById(R.id.mainSecondaryMat).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.txtCricScoreResult1).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.txtCricScoreResult1)).setTextColor(Color.parseColor("#e8563e"));
                    ((TextView) findViewById(R.id.txtCricScoreResult1)).setText(getResources().getString(R.string.cricket_error));

                }
            }

        });
    }

    /**
     * Opens the URL in NewsWebActivity with a close button. A missing network and an empty URL
     * both end in the same no-internet toast.
     */
    public void openUrl(String url) {
        if (!Utility.isNetworkAvailable(contextProvider.getContext()) || "".equals(url)) {
            Toast.makeText(contextProvider.getContext(), contextProvider.getContext().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(contextProvider.getContext(), NewsWebActivity.class);
            intent.putExtra("URL_EXTRA", url);
            intent.putExtra("SHOW_CLOSE_BUTTON_EXTRA", true);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK and NEW_DOCUMENT make the web page open as a
            // fresh task of its own.
            if (contextProvider.getContext() != contextProvider.getActivity()) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            contextProvider.getContext().startActivity(intent);
        }
    }

    /**
     * Removing before posting keeps a single pending runnable when the card is attached again, so
     * polling resumes after one interval without doubling up.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, refreshInterval);
    }

    /**
     * Stops the loop while detached so no further fetches are scheduled. Fetches already in flight
     * still deliver their callbacks.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(refreshRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, boolean isRecreation) {
        super.onVisibilityChanged(isVisible, isRecreation);
    }

    @Override
    public String getSimpleName() {
        return "CricketScoreCard";
    }

    // True when at least 90% of the content layout is on screen.
    public boolean isMostlyVisible() {
        // getLocalVisibleRect overwrites bounds with the visible part in the view's own
        // coordinates and returns false when nothing is visible, so the hit-rect values only serve
        // as a starting rectangle.
        Rect bounds = new Rect();
        contentLayout.getHitRect(bounds);

        if (contentLayout.getLocalVisibleRect(bounds)) {
            int percentile;
            int height = contentLayout.getHeight();

            // A positive top means the upper part is clipped: height 400 and top 60 give (340 *
            // 100) / 400 = 85, which fails. A bottom inside the view means the lower part is
            // clipped: bottom 380 gives 95, which passes. Integer division rounds down.
            if (bounds.top > 0)
                percentile = (((height - bounds.top) * 100 / height));
            else if (bounds.bottom > 0 && bounds.bottom < height)
                percentile = (bounds.bottom * 100 / height);
            else percentile = 100;

            Log.e("CricketScoreCard", "percentile view:" + percentile);

            return percentile >= 90;
        }

        return false;
    }

    /**
     * Opens the points-table link saved by the last primary bind; if no bind has happened yet,
     * table is empty and only the toast shows.
     */
    @Override
    public void onHidden() {

        openUrl(table);

    }
}
