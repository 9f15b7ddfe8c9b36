/*
 * A vertical card that shows a recommendation's banner image and description and opens its target
 * link with ACTION_VIEW when tapped. bind loads the image with Picasso and installs its own click
 * listener, and onItemBind calls bind with the service bridge's secondary context.
 */
package com.selberio.minusone.ui.inner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media.R;

import com.selberio.minusone.model.RecommendationItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.search.Analytics;
import app.search.LauncherUtils;
import app.search.RecommendationListener;
import app.search.ServiceBridge;

public class VideoItem extends LinearLayout implements RecommendationListener {
    ImageView iconView;
    TextView titleView;
    public VideoItem(Context context) {
        this(context, null);
    }

    public VideoItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.video_item, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        this.iconView = (ImageView) findViewById(R.id.icon);
        this.titleView = (TextView) findViewById(R.id.item_title);
    }

    public void bind(Context context, RecommendationItem item, int placeHolder) {
        // A zero placeHolder skips the placeholder, and the placeholder drawable comes from the
        // view's context rather than the passed one.
        RequestCreator builder = Picasso.with(context).load(item.getBannerUrl());
        if (placeHolder != 0) {
            builder.placeholder(getContext().getDrawable(placeHolder));
        }
        builder.into(this.iconView);
        this.titleView.setText(item.getContentDesc());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before the launch, so a failed launch is still counted.
                Analytics.logNewsClick(VideoItem.this.getContext(), item.category, null, item.title);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getTarget()));
                    // The task flags are set only when this check on the passed context returns
                    // false; otherwise the intent starts with default flags.
                    if (!LauncherUtils.isLauncherPackage(context)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    VideoItem.this.getContext().startActivity(intent);
                } catch (Exception e) {
                    // Failures such as a null target or no app for the link are only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemBind(ServiceBridge serviceBridge, RecommendationItem item, int placeHolder) {
        bind(serviceBridge.getSecondaryContext(), item, placeHolder);
    }

    /**
     * The listener installed by bind does not call this; unlike that listener, it always sets
     * NEW_TASK and CLEAR_TASK and logs getTitle() instead of the title field.
     */
    @Override
    public void onItemClick(RecommendationItem item) {
        Analytics.logNewsClick(getContext(), item.category, null, item.getTitle());
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getTarget()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
