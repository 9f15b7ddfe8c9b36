/*
 * Provides the shared frame for every card: a vertical LinearLayout holding card_frame, with an
 * icon, a title and a content area into which setupCard inflates the card's own layout. The host
 * supplies a ServiceBridge through setContextProvider and a MinusOneView through setParent;
 * subclasses rely on both, so they must be set before a card loads or reports anything.
 * trackVisibility records at most one impression per card per hour in the VisibleCards
 * preferences, and updateVisible keeps a flag that reports whether visibility changed.
 */
package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media.R;

import com.selberio.minusone.partner.ui.MinusOneView;
import com.selberio.plusi.utils.Utility;

import app.search.Analytics;
import app.search.MinusOneWidget;
import app.search.ServiceBridge;

public abstract class BaseGioneeCardView extends LinearLayout implements MinusOneWidget {

    /**
     * Set by setParent; subclasses call showVisible on it when their content is ready.
     */
    public MinusOneView parentView;

    private boolean visible = false;
    /**
     * Supplies the primary and secondary contexts; it is null until setContextProvider is called.
     */
    protected ServiceBridge contextProvider;
    /**
     * Loaded from the secondary context on the first trackVisibility call and reused afterwards.
     */
    private SharedPreferences prefs;

    public BaseGioneeCardView(Context context) {
        this(context, null, 0);
    }

    public BaseGioneeCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGioneeCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.card_frame, this);
    }

    /**
     * Adds a 6dp bottom margin between cards; layoutParams must be MarginLayoutParams or the cast
     * throws ClassCastException.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = Utility.convertDpToPixel(6f, getContext());
        super.setLayoutParams(layoutParams);
    }

    protected void setupCard(String title, int icon, int item) {
        ((ImageView) findViewById(R.id.icon)).setImageDrawable(getResources().getDrawable(icon));
        ((TextView) findViewById(R.id.title)).setText(title);
        // A value of -1 means the card has no body layout; any other value is inflated into the
        // content container.
        if (item != -1) {
            LayoutInflater.from(getContext()).inflate(item, (ViewGroup) findViewById(com.google.android.material.R.id.content));
        }
    }

    public abstract void onHidden();

    public abstract void onVisibleCountChanged(Integer visibleCount);

    public abstract String getName();

    public abstract void onTitleChanged(String title);

    public abstract void onItemTap();

    public void setTitle(String title) {


        ((TextView) findViewById(R.id.title)).setText(title);

    }

    @Override
    public void setContextProvider(ServiceBridge contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Logs an impression for this card, at most once an hour, when at least half of the view is visible.
     */
    public void trackVisibility(View view) {
        int visibleFromPercentage = 50;

        Rect bounds = new Rect();
        // getHitRect fills bounds first, then getLocalVisibleRect overwrites it with the visible
        // part in the view's own coordinates.
        view.getHitRect(bounds);

        if (prefs == null) {
            prefs = contextProvider.getSecondaryContext().getSharedPreferences("VisibleCards", Context.MODE_PRIVATE);

        }


        if (view.getLocalVisibleRect(bounds)) {

            int heightVisiblePercentage = 100;
            int height = view.getHeight();
            // Example: with height 200 and bounds.top 80, (200-80)*100/200 gives 60%; with only
            // the bottom clipped at 90, the result is 45%.
            if (bounds.top > 0) {
                heightVisiblePercentage = ((height - bounds.top) * 100) / height;
            } else if (bounds.bottom > 0 && bounds.bottom < height) {
                heightVisiblePercentage = (bounds.bottom * 100) / height;
            }

            if (heightVisiblePercentage >= visibleFromPercentage) {

                long now = System.currentTimeMillis();

                // Defaults to now when the card has no stored time, which makes the first visible
                // sighting send an event.
                long lastSentTime = prefs.getLong(getSimpleName(), now);

                Log.d("BaseCard", "sendVisibiltyEvents: card : " + getSimpleName());

                // Example: 3,599,999 ms after the last send is skipped, while 3,600,000 ms or more
                // sends the event and stores the new time.
                if (lastSentTime == now || (now - lastSentTime >= 60 * 60 * 1000)) {
                    //send event for this card
                    Log.d("BaseCard", "sendVisibiltyEvents: send event for card: " + getSimpleName());
                    prefs.edit().putLong(getSimpleName(), now).apply();
                    Analytics.logYouJuImpression(contextProvider.getSecondaryContext(), getSimpleName());
                }


            }

        }
    }

    @Override
    public boolean updateVisible(boolean newVisible) {
        // Returns true only when the flag flips, so callers can act on changes alone.
        boolean changed = newVisible != visible;
        visible = newVisible;
        return changed;
    }

    @Override
    public void setParent(MinusOneView minusOneView) {
        parentView = minusOneView;
    }
}
