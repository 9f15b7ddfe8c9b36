/*
 * Shows one news item as a compact row with a rounded thumbnail, a title and the time since
 * publishing, or a placeholder state when no item is given. Callers pass the item to setNews,
 * which fills the views and installs a click handler. That handler runs the caller's listener,
 * logs the click to analytics and opens NewsActivity with the item, its category and its position.
 */
package com.selberio.plusi.ui.layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media.R;

import app.search.Analytics;
import app.search.ImageLoaderHelper;
import app.search.NewsActivity;
import app.search.TimeAgo;

import com.selberio.plusi.content_provider.database.News;
import com.selberio.plusi.utils.Utility;
import com.zenreren.language.translator.LanguageHandler;

public class NewsPreview extends LinearLayout {

    private final ImageView thumbnail;
    private final TextView titleView;
    private final TextView timeView;

    public NewsPreview(Context context) {
        this(context,null);
    }

    public NewsPreview(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    public  NewsPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.small_news_container_layout_foryou, this);
        thumbnail = findViewById(R.id.thumbnail_imageview);
        titleView = findViewById(R.id.title);
        timeView = findViewById(com.appnext.R.id.time);
        // Starts with the placeholder image, so the thumbnail is not blank before setNews runs.
        thumbnail.setImageDrawable(context.getDrawable(R.drawable.news_placeholder));
    }

    public void setNews(final News news, final int index, final OnClickListener listener) {
        if (news != null) {
            ImageLoaderHelper.displayRoundedImage(thumbnail,news.getThumbnail());
            // Backgrounds are removed here because the null branch passes these same views to
            // clearViewForShimmer, and a row can switch between the two states.
            titleView.setBackground(null);
            titleView.setText(news.getTitle());
            // Titles in any language other than English are drawn bold; for English the current
            // typeface is left as it is.
            if (Utility.getCurrentSetLanguage(getContext()) != LanguageHandler.Language.ENGLISH) {
                titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            }
            timeView.setBackground(null);
            timeView.setText(TimeAgo.formatElapsed(getContext(), news.getPublishTime().longValue()));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs first and may be null; the navigation below
                    // happens either way.
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    Log.d("NewsPreview", index + " data row clicked: " + news.getCategory());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("news", news);
                    bundle.putString("category",news.getCategory());
                    bundle.putInt("index", index);
                    Intent intent = new Intent(getContext(), NewsActivity.class);
                    intent.putExtras(bundle);
                    // The click is logged before the activity starts.
                    Analytics.getInstance(getContext().getApplicationContext()).logItemClick(news, index);
                    getContext().startActivity(intent);
                }
            });
        } else {
            Utility.clearViewForShimmer(getContext(), timeView);
            Utility.clearViewForShimmer(getContext(), titleView);
            thumbnail.setImageDrawable(getContext().getDrawable(R.drawable.news_placeholder));
            // With no item the row loses its click handler, so tapping a placeholder does nothing.
            setOnClickListener(null);
        }
    }
}
