/*
 * Shows a SIM balance image that RibaManager draws into balanceImage, and keeps the card hidden
 * until that image has real content. A foreground onRefresh initialises RibaManager and binds the
 * image view. The image-change listener shows the card and notifies the parent when the drawable
 * has a positive intrinsic height, and hides it otherwise. While the card is attached, a broadcast
 * receiver on the secondary context re-initialises RibaManager whenever a global balance update
 * arrives. In test mode both RibaManager calls are skipped.
 */
package com.selberio.minusone.ui.cards;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selberio.minusone.R;
import com.selberio.minusone.ui.inner.RIBAImageView;
import com.selberio.plusi.utils.Constants;
import com.selberio.riba.ui.client.exception.ConnectionFailure;

import app.search.RibaManager;

public class BalanceAnalyticsCard extends BaseGioneeCardView {
    private static final String TAG = BalanceAnalyticsCard.class.getCanonicalName();

    /**
     * Final and set in the constructor, so the listener, onRefresh and RibaManager.setView all
     * work on one view.
     */
    private final RIBAImageView balanceImage;

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public BalanceAnalyticsCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.d("BalanceCard", "Entered minusone");
        String title = getResources().getString(R.string.balance_card_title);


        setupCard(title, R.drawable.ic_sim_balance, R.layout.card_balance);

        balanceImage = findViewById(R.id.balance_image);


        // The card starts hidden; only the image-change listener makes it visible.
        setVisibility(View.GONE);


        balanceImage.setOnImageChangeListener(new RIBAImageView.ImageChangeListener() {
            @Override
            public void onImageChanged() {
                Log.d(TAG, "onImageChange minusone: ");
                if (balanceImage.getDrawable() != null) {
                    // A drawable with zero or negative intrinsic height counts as empty and hides
                    // the card.
                    if (balanceImage.getDrawable().getIntrinsicHeight() > 0) {
                        Log.d(TAG, "onImageChange imageheight: " + balanceImage.getDrawable().getIntrinsicHeight());
                        setVisibility(VISIBLE);
                        // parentView comes from setParent and must be set before an image arrives,
                        // or this call fails.
                        parentView.showVisible(BalanceAnalyticsCard.this);
                    } else
                        setVisibility(GONE);

                } else
                    setVisibility(GONE);
            }
        });

    }


    public BalanceAnalyticsCard(Context context) {
        this(context, null, 0);
    }

    public BalanceAnalyticsCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onVisibleCountChanged(Integer count) {

    }

    @Override
    public String getName() {
        return getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1);
    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void onItemTap() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is registered on attach and removed on detach, so it only runs while the
        // card is in a window.
        contextProvider.getSecondaryContext().registerReceiver(usageReceiver, new IntentFilter("com.selberio.ribalib.receiver.UPDATE_GLOBAL_BALANCE"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException;
            // any failure here is ignored.
            contextProvider.getSecondaryContext().unregisterReceiver(usageReceiver);
        } catch (Exception ignored) {
        }
    }

    private BroadcastReceiver usageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!Constants.isTestMode()) {
                try {
                    Log.d("balance", "onReceive minusone success");
                    // Re-initialises with the primary context; a ConnectionFailure is only logged,
                    // so the card keeps its current image.
                    RibaManager.initialize(contextProvider.getPrimaryContext(), "");

                } catch (ConnectionFailure connectionFailure) {
                    Log.d("balance", "onReceive: " + connectionFailure.getMessage());
                    connectionFailure.printStackTrace();
                }
            }


        }
    };

    @Override
    public void onRefresh(boolean wasVisible, boolean isBackgroundRefresh) {
        // Background refreshes do nothing; only a foreground refresh re-binds the image.
        if (!isBackgroundRefresh) {
            try {
                if (!Constants.isTestMode()) {
                    RibaManager.initialize(contextProvider.getPrimaryContext(), "");
                    RibaManager.setView(contextProvider.getPrimaryContext(), balanceImage);
                }
                // A missing drawable after binding is turned into an exception so that the shared
                // catch below hides the card.
                if (balanceImage.getDrawable() == null) {
                    throw new IllegalStateException("No image drawable for RIBA");

                }

            } catch (Exception e) {
                Log.e("balance", "refresh: " + e.getMessage());

                e.printStackTrace();
                setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getPreferredHeight(boolean isHidden) {
        // Requests the largest possible height instead of ContentCard's fixed 120.
        return Integer.MAX_VALUE;
    }


    @Override
    public String getSimpleName() {
        // A fixed key that trackVisibility uses for impression throttling and analytics.
        return "SIM_BALANCE";
    }

}
