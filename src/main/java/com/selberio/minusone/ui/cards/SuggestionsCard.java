/*
 * Sets up an apps card with its title, icon and layout. Every callback is empty and refresh loads
 * nothing, so nothing in this class binds content after setupCard.
 */
package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.util.AttributeSet;

import com.selberio.minusone.R;

import java.util.Arrays;
import java.util.List;

public class SuggestionsCard extends BaseGioneeCardView {

    private static final String TAG = SuggestionsCard.class.getSimpleName();
    List<String> packageNames = Arrays.asList("com.android.mms", "com.android.contacts", "com.android.chrome", "com.whatsapp", "com.android.settings");

    public SuggestionsCard(Context context) {
        this(context, null);
    }

    public SuggestionsCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupCard(getResources().getString(R.string.title_apps), R.drawable.ic_suggestions, R.layout.card_suggestions);

    }


    @Override
    public void onVisibleCountChanged(Integer count) {

    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onItemTap() {
    }

    @Override
    public void onRefresh(boolean layoutTriggered, boolean isLoading) {
    }

    @Override
    public void onTitleChanged(String s) {
    }

    @Override
    public String getName() {
        // Returns the class name after the last dot, here SuggestionsCard.
        return this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".") + 1);
    }

    @Override
    public int getPriority(boolean isEvening) {
        // Returns the largest int whatever the time of day.
        return Integer.MAX_VALUE;
    }

    @Override
    public String getSimpleName() {
        return "SUGGESTIONS";
    }
}
