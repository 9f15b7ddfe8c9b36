package com.selberio.minusone;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.gionee.amisystem.yourpage.ui.YourPageView;
import com.selberio.minusone.ui.cards.AudioStoriesCard;
import com.selberio.plusi.content_provider.Wallpaper;

import app.search.Analytics;

/**
 * Hosts YourPageView. The page is built only after all five requiredPermissions are granted, and
 * until then yourPageView stays null.
 */
public class MinusOneActivity extends AppCompatActivity {

    private YourPageView yourPageView;
    private long startTime;

    private final String[] requiredPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS
    };
    private long durationMs = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From M on, a single missing permission triggers a request for all five. setupPage then
        // waits for onRequestPermissionsResult. Below M, the page is set up at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED)) {
            // 162 must match the requestCode checked in onRequestPermissionsResult.
            requestPermissions(requiredPermissions, 162);
        } else {
            setupPage();
            Log.d("MinusOneActivity", "onCreate: ");
            refreshCards(true, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player and notification manager are static on AudioStoriesCard, so they outlive this
        // activity unless stopped and detached here.
        if (AudioStoriesCard.player != null) {
            AudioStoriesCard.player.stop();
        }
        if (AudioStoriesCard.notificationManager != null) {
            AudioStoriesCard.notificationManager.setActive(false);
            AudioStoriesCard.notificationManager.setPlayer(null);
        }
        Log.d("AudioCardObj", "onDestroyee");
        if (yourPageView != null) {
            yourPageView.onDestroy();
        }
    }

    void setupPage() {
        yourPageView = new YourPageView(this, this);
        setContentView(yourPageView);
        // The cast requires the container's layout params to be MarginLayoutParams.
        View mSearchTextContainer = findViewById(R.id.search_text_container);
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) mSearchTextContainer.getLayoutParams();
        params.topMargin = 0;
        mSearchTextContainer.setLayoutParams(params);
        mSearchTextContainer.setBackground(Wallpaper.getWallpaper(this));
        yourPageView.onCreate();
        yourPageView.onNavigationStateChange(false);
        yourPageView.onYourPageSelected(true);
        // Runs after yourPageView.onCreate() because it calls yourPageView.intentAction.
        handleIntentAction();
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        recordUsageTime();
    }

    /**
     * A null action throws at the first comparison and the exception is swallowed. An intent
     * without an action therefore does nothing, even if it carries the card extra.
     */
    private void handleIntentAction() {
        if (getIntent() != null) {
            try {
                if (getIntent()
                        .getAction()
                        .equalsIgnoreCase("com.selberio.minusone.OPEN_CARD_SLOT")) {
                    int slot;
                    // A missing or non-numeric slot makes parseInt throw, and the slot becomes -1.
                    try {
                        slot =
                                Integer.parseInt(
                                        getIntent().getStringExtra("com.selberio.minusone.SLOT_NO"));
                    } catch (Exception ex) {
                        slot = -1;
                    }
                    yourPageView.intentAction(
                            getIntent().getAction(),
                            getIntent().getStringExtra("com.selberio.minusone.CARD"),
                            slot);
                } else if (getIntent()
                        .getAction()
                        .equalsIgnoreCase("com.selberio.minusone.OPEN_CARD_SLOT_DETAILS")) {
                    // The details action passes the slot as the raw string, possibly null.
                    String slot = getIntent().getStringExtra("com.selberio.minusone.SLOT_NO");
                    yourPageView.intentAction(
                            getIntent().getAction(),
                            getIntent().getStringExtra("com.selberio.minusone.CARD"),
                            slot);
                } else if (getIntent().hasExtra("com.selberio.minusone.CARD")) {
                    yourPageView.intentAction(getIntent().getAction(),
                            getIntent().getStringExtra("com.selberio.minusone.CARD"), 0);
                } else if (getIntent()
                        .getAction()
                        .equalsIgnoreCase("com.selberio.minusone.NEWS_ARTICLE")) {
                    yourPageView.intentAction(
                            getIntent().getAction(),
                            null,
                            getIntent().getIntExtra("com.selberio.minusone.ARTICLE_NO", 0));
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 162) {
            boolean isGranted = grantResults.length > 0;
            // Any denial leaves the page unbuilt. An empty grantResults array leaves isGranted
            // false.
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
            }
            if (isGranted) {
                setupPage();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("AudioCardObj", "onPaues");
        if (yourPageView != null ) {
            if (yourPageView.audioStoriesCard != null) {
                Log.d("AudioCardObj", "onPauesinside");
                yourPageView.audioStoriesCard.savePlaybackState();
            }
            Log.d("MinusOneActivity", "onPause: ");
            refreshCards(false, true);
        }
        Log.d("AudioCardObj", "onPauseoutside");
    }

    /**
     * quicker takes precedence over later. If neither is set, the card's visibility decides. Both
     * cricket cards follow the same rules.
     */
    private void refreshCards(boolean quicker, boolean later) {
        if (yourPageView != null && yourPageView.cricketScoreCard != null) {
            if (quicker) {
                Log.d("MinusOneActivity", "quickrefresh ");

                // 10000 ms = 10 s.
                yourPageView.cricketScoreCard.setRefreshInterval(10000l);
            } else if (later) {
                Log.d("MinusOneActivity", "laterrefresh ");

                // 8 * 60 * 60 * 1000 = 28,800,000 ms = 8 hours.
                yourPageView.cricketScoreCard.setRefreshInterval(8 * 60 * 60 * 1000l);
                Log.d("MinusOneActivity", "laterrefresh 1 ");
            } else {
                if (yourPageView.cricketScoreCard.isMostlyVisible()) {
                    Log.d("MinusOneActivity", "updateCricketScoreCard visible: ");
                    yourPageView.cricketScoreCard.setRefreshInterval(10000l);
                } else {
                    Log.d("MinusOneActivity", "updateCricketScoreCard notvisible : ");
                    yourPageView.cricketScoreCard.setRefreshInterval(8 * 60 * 60 * 1000l);
                    Log.d("MinusOneActivity", "laterrefresh 2 ");
                }
            }
        }

        if (yourPageView != null && yourPageView.criczoneCard != null) {
            if (quicker) {
                Log.d("MinusOneActivity", "quickrefresh ");

                yourPageView.criczoneCard.setRefreshInterval(10000l);
            } else if (later) {
                Log.d("MinusOneActivity", "laterrefresh ");

                yourPageView.criczoneCard.setRefreshInterval(8 * 60 * 60 * 1000l);
                Log.d("MinusOneActivity", "laterrefresh 1 ");
            } else {
                if (yourPageView.criczoneCard.isMostlyVisible()) {
                    Log.d("MinusOneActivity", "updateCricketScoreCard visible: ");
                    yourPageView.criczoneCard.setRefreshInterval(10000l);
                } else {
                    Log.d("MinusOneActivity", "updateCricketScoreCard notvisible : ");
                    yourPageView.criczoneCard.setRefreshInterval(8 * 60 * 60 * 1000l);
                    Log.d("MinusOneActivity", "laterrefresh 2 ");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (AudioStoriesCard.player != null) {
            AudioStoriesCard.player.stop();
            AudioStoriesCard.player.setPlayWhenReady(false);
        }
        if (AudioStoriesCard.notificationManager != null) {
            AudioStoriesCard.notificationManager.setActive(false);
            AudioStoriesCard.notificationManager.setPlayer(null);
        }

        if (yourPageView != null) {
            if (yourPageView.audioStoriesCard != null) {
                yourPageView.audioStoriesCard.savePlaybackState();
            }
        }
        // Back press schedules the 8-hour refresh. onPause schedules it as well.
        refreshCards(false, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MinusOneActivity", "onResume: ");
        // onResume and onPostResume both schedule the 10 s refresh, so scheduleRefresh is called
        // twice per resume.
        refreshCards(true, false);
    }

    /**
     * startTime is 0 until the first onStart, so nothing is logged before then. For example,
     * onStart at 1000 and onStop at 61000 log "60000".
     */
    private void recordUsageTime() {
        if (startTime > 0) {
            durationMs = System.currentTimeMillis() - startTime;
            Analytics.logEngageTime(getBaseContext(), String.valueOf(durationMs));
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        YourPageView view = yourPageView;
        Log.d("MinusOneActivity", "onPostResume: ");
        refreshCards(true, false);
    }
}
