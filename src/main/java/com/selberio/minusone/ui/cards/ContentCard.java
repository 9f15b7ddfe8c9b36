/*
 * Adds first-show loading, item binding and JSON caching on top of the base card, for cards that
 * fetch recommendations. init sets up the frame, hides the card, finds the item slots and arms a
 * one-shot callback. The first onRefresh fires that callback to run the subclass's onFirstShow,
 * and later non-initial refreshes call onFirstShow directly. bindItems fills up to four slots, and
 * saveItems and loadItems store lists as JSON through REST's Gson in a preference file named after
 * the card. checkVisibility tracks whether a threshold percent is on screen and loads OffersCard
 * and WebSuggestionsCard content when they come into view.
 */
package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.appnext.ads.mediation.admob.R;
import com.google.gson.reflect.TypeToken;
import com.selberio.minusone.model.RecommendationItem;
import com.selberio.plusi.content_provider.network.REST;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.search.RecommendationListener;

public abstract class ContentCard extends BaseGioneeCardView {
    private static final String TAG = ContentCard.class.getCanonicalName();
    /**
     * init assigns only item1 to item4 from the layout.
     */
    RecommendationListener item1, item2, item3, item4, item5, item6;
    /**
     * Set once the card passes the visibility threshold and cleared once less than 10% shows, so
     * onFirstShow runs again after the card scrolls away and back.
     */
    private boolean shown;
    int itemStyle;
    /**
     * Stays non-null until the first onRefresh consumes it; resetFirstShow arms it again.
     */
    private FirstShowCallback firstShowCallback;

    public ContentCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void init(String title, int icon, int item, int itemStyle) {
        setupCard(title, icon, item);

        this.itemStyle = itemStyle;

        // Cards start hidden and become visible only after their content loads.
        setVisibility(GONE);
        item1 = findViewById(R.id.item1);
        item2 = findViewById(R.id.item2);
        item3 = findViewById(R.id.item3);
        item4 = findViewById(R.id.item4);

        View viewMore = findViewById(R.id.view_more);
        if (viewMore != null) viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewMore();
            }
        });

        firstShowCallback = new FirstShowCallback() {
            @Override
            public void onShow() {
                onFirstShow();
            }
        };
    }

    public void resetFirstShow() {
        firstShowCallback = new FirstShowCallback() {
            @Override
            public void onShow() {
                onFirstShow();
            }
        };
    }

    protected void bindItems(List<RecommendationItem> items) {
        // At least four items are needed: a list of 3 hides the card and binds nothing.
        setVisibility(items.size() > 3 ? VISIBLE : GONE);

        if (items.size() > 3 && item1 != null) {
            item1.onItemBind(contextProvider, items.get(0), itemStyle);
            item2.onItemBind(contextProvider, items.get(1), itemStyle);
            item3.onItemBind(contextProvider, items.get(2), itemStyle);
            // item4 may be absent from a layout; item2 and item3 are bound whenever item1 exists.
            if (item4 != null) {
                item4.onItemBind(contextProvider, items.get(3), itemStyle);
            }
        }
    }

    @Override
    public void onRefresh(boolean visible, boolean initial) {
        // The first refresh runs onFirstShow through the callback and clears it so that it runs
        // only once; later refreshes reload only when initial is false.
        if (firstShowCallback != null) {
            firstShowCallback.onShow();
            firstShowCallback = null;
        } else if (!initial) {
            onFirstShow();
        }
    }

    /**
     * Fetches and shows the card's content.
     */

    abstract void onFirstShow();

    @Override
    public int getPreferredHeight(boolean visible) {
        return 120;
    }

    public void onViewMore() {
        // Reached when a layout has a view_more button but the subclass does not override
        // onViewMore.
        throw new IllegalStateException("View more button is visible but not implemented");
    }

    protected void saveItems(List<RecommendationItem> items, String cardName) {
        SharedPreferences prefs = contextProvider.getSecondaryContext().getSharedPreferences(cardName, Context.MODE_PRIVATE);
        // Replaces any earlier list stored under the same card name.
        prefs.edit().putString(cardName, REST.getGson().toJson(items)).apply();
    }

    protected List<RecommendationItem> loadItems(String cardName) {
        SharedPreferences prefs = contextProvider.getSecondaryContext().getSharedPreferences(cardName, Context.MODE_PRIVATE);
        String itemsJson = prefs.getString(cardName, null);
        List<RecommendationItem> items;
        try {
            Type listType = new TypeToken<ArrayList<RecommendationItem>>() {
            }.getType();
            // Gson returns null for a missing string and throws on malformed JSON; both cases end
            // in an empty list, so callers never receive null.
            items = REST.getGson().fromJson(itemsJson, listType);

            if (items == null) {
                items = new ArrayList<>();
            }
        } catch (Exception e) {
            items = new ArrayList<>();
        }
        return items;
    }

    @Override
    public void onItemTap() {

    }

    public void bindItem(RecommendationItem item, Integer index) {
        if (item1 != null)
            item1.onItemClick(item);

    }

    public boolean checkVisibility(View bview, Integer visibleFromPercentage) {

        Rect bounds = new Rect();
        bview.getHitRect(bounds);


        if (bview.getLocalVisibleRect(bounds)) {

            int heightVisiblePercentage = 100;
            int height = bview.getHeight();
            if (bounds.top > 0) {
                // Uses the same percentage rule as trackVisibility: height 200 with bounds.top 120
                // gives 40%.
                heightVisiblePercentage = ((height - bounds.top) * 100) / height;
            } else if (bounds.bottom > 0 && bounds.bottom < height) {
                heightVisiblePercentage = (bounds.bottom * 100) / height;
            }

            if (heightVisiblePercentage >= visibleFromPercentage) {
                // Only OffersCard and WebSuggestionsCard load content on coming into view; other
                // cards only set shown.
                if (!shown) {
                    if (this instanceof OffersCard) {
                        Log.d("OffersCard", "Visible percentage :" + visibleFromPercentage);
                        onFirstShow();
                    } else if (this instanceof WebSuggestionsCard) {
                        Log.d("WebSuggestionsCard", "Visible percentage :" + visibleFromPercentage);
                        onFirstShow();
                    }
                }

                shown = true;
                return true;
            } else if (heightVisiblePercentage < 10) {
                shown = false;

                return false;
            }
        }

        return false;
    }


    interface FirstShowCallback {
        void onShow();
    }


}
