/*
 * A vertical card with an icon and title, bound either from a recommendation item or from a plain
 * title, image URL and click listener. bind sends taps to onItemClick, which logs the click and
 * opens the target in NewsWebActivity or through a processed tracking link. bindLink only forwards
 * taps to the listener it is given. onItemBind is the RecommendationListener entry point and binds
 * with the service bridge's secondary context.
 */
package com.selberio.minusone.ui.inner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media.R;

import com.selberio.minusone.model.RecommendationItem;
import com.selberio.minusone.provider.news.NewsWebActivity;
import com.selberio.plusi.utils.Utility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.search.AdCache2;
import app.search.Analytics;
import app.search.RecommendationListener;
import app.search.ServiceBridge;

public class SuggestionItem extends LinearLayout implements RecommendationListener {
    ImageView iconView;
    TextView titleView;
    public SuggestionItem(Context context) {
        this(context, null);
    }

    public SuggestionItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.content_item, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        this.iconView = (ImageView) findViewById(R.id.icon);
        this.titleView = (TextView) findViewById(R.id.item_title);
    }

    public void bind(Context context, RecommendationItem item, int placeHolder) {
        // fit() resizes the image to the ImageView's measured size, so the load waits until the
        // view has been laid out.
        RequestCreator builder = Picasso.with(context).load(item.getIconUrl()).fit();
        if (placeHolder != 0) {
            builder.placeholder(getContext().getDrawable(placeHolder));
        }
        builder.into(this.iconView);
        this.titleView.setText(item.getTitle());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SuggestionItem.this.onItemClick(item);
            }
        });
    }

    public void bindLink(Context context, String title, String url, final OnClickListener l) {
        this.titleView.setText(title);
        // Unlike bind, this applies no placeholder and no fit.
        Picasso.with(context).load(url).into(this.iconView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the card clickable but with no effect.
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }

    @Override
    public void onItemBind(ServiceBridge serviceBridge, RecommendationItem item, int placeHolder) {
        bind(serviceBridge.getSecondaryContext(), item, placeHolder);
    }

    @Override
    public void onItemClick(RecommendationItem item) {
        // Logged before the launch, so a failed launch is still counted.
        Analytics.logNewsClick(getContext(), item.category, null, item.title);
        try {
            // A null target throws on contains and is caught below, so nothing opens.
            String target = item.getTarget();
            Intent intent;
            // Targets containing this marker open in NewsWebActivity without a close button.
            // Others are passed through AdCache2.buildTrackingUrl with the current time and then
            // Utility.processLink, and are opened with ACTION_VIEW.
            if (target.contains("gamezop")) {
                intent = new Intent(getContext(), NewsWebActivity.class);
                intent.putExtra("URL_EXTRA", target);
                intent.putExtra("SHOW_CLOSE_BUTTON_EXTRA", false);
            } else {
                // The device id selects the AdCache2 instance, and the current time is passed into
                // the tracking URL for this click.
                String uniqueId = Utility.getUniqueAndroidId(getContext());
                String processedUrl = Utility.processLink(getContext(), AdCache2.getInstance(getContext(), uniqueId).buildTrackingUrl("", "", System.currentTimeMillis(), item.getTarget()));
                Log.e("Tess", "openItem: " + processedUrl);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(processedUrl));
            }
            // Both branches start with NEW_TASK and CLEAR_TASK, and any exception from building or
            // starting the intent is only logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
