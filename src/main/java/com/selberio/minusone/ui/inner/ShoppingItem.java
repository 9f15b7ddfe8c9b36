/*
 * A vertical card that shows a recommendation's banner image and description and opens its target
 * link when tapped. bind loads the image with Picasso and installs the click listener, and
 * onItemBind calls it with the service bridge's secondary context. On a tap the link goes to the
 * app that resolves it when that app's package is in a fixed list, and otherwise to
 * NewsWebActivity.
 */
package com.selberio.minusone.ui.inner;

import android.content.ComponentName;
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
import com.selberio.minusone.provider.news.NewsWebActivity;
import com.selberio.plusi.utils.Utility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Arrays;
import java.util.List;

import app.search.Analytics;
import app.search.RecommendationListener;
import app.search.ServiceBridge;

public class ShoppingItem extends LinearLayout implements RecommendationListener {
    /**
     * Package names of apps that may open item links directly.
     */
    private static final List<String> SHOPPING_PACKAGES = Arrays.asList(new String[]{"in.amazon.mShop.android.shopping", "com.flipkart.android"});
    ImageView iconView;
    TextView titleView;
    public ShoppingItem(Context context) {
        this(context, null);
    }

    public ShoppingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoppingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.shopping_item, this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);
        this.iconView = (ImageView) findViewById(R.id.icon);
        this.titleView = (TextView) findViewById(R.id.item_title);
    }

    public void bind(Context context, RecommendationItem item, int placeHolder) {
        // The passed context drives image loading and link resolution, while the placeholder and
        // the launch use the view's own context.
        RequestCreator builder = Picasso.with(context).load(item.getBannerUrl());
        // A zero resource id means no placeholder.
        if (placeHolder != 0) {
            builder.placeholder(getContext().getDrawable(placeHolder));
        }
        builder.into(this.iconView);
        this.titleView.setText(item.getContentDesc());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logNewsClick(ShoppingItem.this.getContext(), item.category, null, item.title);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getTarget()));
                    // resolveActivity gives null when nothing handles the link, and that case also
                    // goes to NewsWebActivity.
                    ComponentName info = intent.resolveActivity(context.getPackageManager());
                    // Open in the in-app browser unless a known shopping app handles the link.
                    if (info == null || !Utility.isInList(ShoppingItem.SHOPPING_PACKAGES, info.getPackageName())) {
                        intent = new Intent(ShoppingItem.this.getContext(), NewsWebActivity.class);
                        intent.putExtra("URL_EXTRA", item.getTarget());
                        intent.putExtra("SHOW_CLOSE_BUTTON_EXTRA", false);
                    }
                    // NEW_TASK lets the start work from a non-activity context, and CLEAR_TASK
                    // with it clears the target task first.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ShoppingItem.this.getContext().startActivity(intent);
                } catch (Exception e) {
                    // Any failure, such as a null target or no activity to start, is only logged.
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
     * Does nothing; clicks are handled by the listener that bind installs.
     */
    @Override
    public void onItemClick(RecommendationItem item) {
    }
}
