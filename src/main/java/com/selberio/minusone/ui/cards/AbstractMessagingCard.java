/*
 * Base for cards that show exactly four messaging shortcuts of one bot type. The constructor
 * inflates the suggestions layout and collects the four item views. setContextProvider hides the
 * card and asks a support library for bot cards through a Handler. When the reply arrives, the
 * first four bots whose type matches messageType are bound to the items in order, and the parent
 * is asked to show the card. Any failure along the way, including fewer than four matches, leaves
 * the card hidden.
 */
package com.selberio.minusone.ui.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.appnext.ads.mediation.admob.R;
import com.selberio.messagingServicesLib.SupportLibrary;
import com.selberio.minusone.ui.EssentialViewMoreActivity;
import com.selberio.minusone.ui.inner.SuggestionItem;
import com.selberio.plusi.utils.Constants;

import java.util.Arrays;
import java.util.List;

import app.search.Analytics;
import app.search.BotCardHelper;
import app.search.ResourceContextWrapper;
import app.search.ServiceBridge;

public abstract class AbstractMessagingCard extends BaseGioneeCardView {

    /**
     * Fixed to the four item views in layout order; the binding loop indexes into it from 0 to 3.
     */
    final List<SuggestionItem> suggestionItems;
    List<BotCardHelper> messages;
    String messageType;
    Context context;

    /**
     * title is a string resource id; botType is compared ignoring case with each bot's type to
     * decide which bots appear.
     */
    public AbstractMessagingCard(Context context, AttributeSet attrs, int defStyleAttr, int title ,int height, String botType) {

        super(context, attrs, defStyleAttr);

        messageType = botType;

        this.context = context;

        setupCard(getResources().getString(title), height, R.layout.card_suggestions);

        suggestionItems = Arrays.asList(
                (SuggestionItem) findViewById(R.id.item1),
                (SuggestionItem) findViewById(R.id.item2),
                (SuggestionItem) findViewById(R.id.item3),
                (SuggestionItem) findViewById(R.id.item4)
        );

        // The "view more" button calls onHidden, which logs the tap and opens the full list
        // screen.
        findViewById(R.id.view_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onHidden();
            }
        });
    }

    /**
     * The card stays hidden until the requested data has been bound to all four items.
     */
    @SuppressLint({"MissingPermission", "HardwareIds", "HandlerLeak"})
    @Override
    public void setContextProvider(final ServiceBridge bridge) {
        super.setContextProvider(bridge);

        try {
            setVisibility(View.GONE);

            // The Handler is created with the default constructor, so replies are delivered on the
            // looper of the thread that calls setContextProvider.
            SupportLibrary
                    .getInstance(new ResourceContextWrapper(bridge.getSecondaryContext(), bridge.getPrimaryContext(), bridge.getSecondaryContext()), Constants.fallbackId, false, "indus:minusone", SupportLibrary.DataSource.PROD)
                    .requestCards(new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                setVisibility(View.VISIBLE);

                                // The reply carries the bot list in msg.obj. A null or wrongly
                                // typed value throws inside the try and hides the card.
                                messages = (List<BotCardHelper>) msg.obj;

                                int index = 0;
                                for (final BotCardHelper bot : messages) {
                                    if (!messageType.equalsIgnoreCase(bot.getBotType())) {
                                        continue;
                                    }

                                    SuggestionItem item = suggestionItems.get(index);
                                    // A copy of the index, fixed at this item's slot, so each
                                    // click listener logs its own position in analytics.
                                    final int position = index;

                                    // A failed launch is logged and answered with a toast instead
                                    // of letting the exception escape the click.
                                    OnClickListener clickListener = new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Analytics.logNewsClick(bridge.getSecondaryContext(), getSimpleName(), position, bot.getBotName());
                                            try {
                                                bot.launchIn(getContext(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            } catch (Exception e) {
                                                Log.e("AbstractMessagingCard", "Invoke Fail", e);
                                                Toast.makeText(bridge.getSecondaryContext(), "Unable to start service. Please try again after connecting to internet", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    };

                                    item.bindLink(bridge.getSecondaryContext(), bot.getBotName(), bot.getLocalizedUrl(), clickListener);

                                    // index counts only matching bots, so non-matching entries
                                    // never use up a slot. The loop stops as soon as the fourth
                                    // slot is filled.
                                    index++;

                                    if(index == 4) {
                                        break;
                                    }
                                }

                                // Fewer than four matches, for example two, throws here. The catch
                                // below then hides the card instead of showing it half empty.
                                if(index < 4) {
                                    throw new RuntimeException("Not enough items. Required 4, got only " + index);
                                }

                                parentView.showVisible(AbstractMessagingCard.this);
                            } catch (Exception e) {
                                Log.e("AbstractMessagingCard", "Data parse Fail", e);
                                setVisibility(View.GONE);
                            }
                        }
                    });
        } catch (Exception e)

        {
            Log.e("AbstractMessagingCard","Support Library Fail",e);
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onVisibilityChanged(boolean userAction, boolean visibility) { }

    @Override
    public void onVisibleCountChanged(Integer count) {

    }

    /**
     * Reached from the "view more" button. It opens the full list in a new task, which clears any
     * existing task.
     */
    @Override
    public void onHidden() {
        Analytics.logViewMore(contextProvider.getSecondaryContext(), getSimpleName());
        Intent intent = new Intent(context, EssentialViewMoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns 120 whether or not isFinal is set.
     */
    @Override
    public int getCardHeight(boolean isFinal) {
        return 120;
    }

    @Override
    public void onItemTap() {

    }
}
