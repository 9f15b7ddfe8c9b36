/*
 * A list row that shows a recommendation's brand as text with a remotely loaded icon, and opens
 * the item's target address when tapped. The host binds it through onItemBind, which hands the
 * bridge's secondary context to populate; populate fills the views, starts the icon load and
 * installs a click handler that captures the bound item. A tap logs an analytics event and then
 * launches a view intent for the target.
 */
package com.selberio.minusone.ui.inner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selberio.minusone.R;
import com.selberio.minusone.model.RecommendationItem;

import app.search.Analytics;
import app.search.ImageLoader2;
import app.search.RecommendationListener;
import app.search.ServiceBridge;

public class WebSuggestionItem extends LinearLayout implements RecommendationListener {
    private ImageView iconView;
    private TextView titleView;

    public WebSuggestionItem(Context context) {
        this(context, null /* attrs */, 0 /* defStyleAttr */);
    }

    public WebSuggestionItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0 /* defStyleAttr */);
    }

    public WebSuggestionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.web_suggestion_view_item, this);
        iconView = (ImageView)findViewById(androidx.media.R.id.icon);
        titleView = (TextView)findViewById(R.id.text);

    }

    public void populate(Context context,final RecommendationItem item,int position) {
        Log.e("Websuggestion",item.toString());
        titleView.setText(item.getBrand());
        // Both callbacks only log and return false, so Glide still applies its normal success or
        // failure handling to the icon view.
        ImageLoader2.loadImageWithListener(context,iconView, item.getIconUrl(), 1, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                Log.e("Websuggestion", "onLoadFailed: ",e );
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Log.d("Websuggestion", "onResourceReady: ");

                return false;
            }
        });

        // A new listener replaces the old one on every bind, so a reused row always opens the item
        // it currently shows.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(item);
            }
        });
    }


    @Override
    public void onItemBind(ServiceBridge serviceBridge,RecommendationItem item, int position) {
        populate(serviceBridge.getSecondaryContext(),item,position);
    }

    @Override
    public void onItemClick(RecommendationItem item) {

        if(item!=null){
            // Logged before the launch attempt, so the tap is counted even when no activity can
            // open the target.
            Analytics.logNewsTap(getContext(), item.getCategory(), null, item.getBrand());
        }
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getTarget()));
            // The view's context may not be an Activity, and starting an activity from such a
            // context requires a new task.
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(viewIntent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
