/*
 * Declares a messaging card that passes its title string, icon and the key
 * "MESSAGING:ENTERTAINMENT" to AbstractMessagingCard. Otherwise it only supplies its names and
 * leaves the title and hidden callbacks empty.
 */
package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.util.AttributeSet;

import com.selberio.minusone.R;

public class EntertainmentCenterCard extends AbstractMessagingCard {

    private static final String TAG = EntertainmentCenterCard.class.getSimpleName();

    public EntertainmentCenterCard(Context context) {
        this(context, null, 0);
    }

    public EntertainmentCenterCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EntertainmentCenterCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.string.entertainment_center, R.drawable.entertainment_icon, "MESSAGING:ENTERTAINMENT");
    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public String getName() {
        // Takes the text after the last dot of the runtime class name, so this class gives
        // "EntertainmentCenterCard" and a subclass gives its own name.
        return this.getClass().getName().substring(this.getClass().getName().lastIndexOf(".") + 1);
    }

    @Override
    public String getSimpleName() {
        return "ENTERTAINMENT";
    }

    @Override
    public void onHidden() {

    }
}
