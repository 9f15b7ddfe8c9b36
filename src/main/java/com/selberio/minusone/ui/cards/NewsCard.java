package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberio.minusone.R;

import java.util.ArrayList;
import java.util.List;

import app.search.Analytics;
import app.search.NewsItem;
import app.search.NewsSource;
import app.search.ServiceBridge;

/**
 * The headlines of the news source that the "news" config names: a tap opens a story, the title
 * opens the source's home page, and the NEWS_ARTICLE deep link opens the story at its index.
 */
public class NewsCard extends BaseGioneeCardView implements NewsSource.Listener {

    private final LinearLayout list;
    private NewsSource source;
    private List<? extends NewsItem> news = new ArrayList<>();

    public NewsCard(Context context) {
        this(context, null, 0);
    }

    public NewsCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupCard(getResources().getString(R.string.title_news), R.drawable.ic_news, R.layout.card_news);
        list = findViewById(R.id.news_list);
        findViewById(R.id.title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onHidden();
            }
        });
        setVisibility(GONE);
    }

    @Override
    public void setContextProvider(ServiceBridge contextProvider) {
        boolean first = this.contextProvider == null;
        super.setContextProvider(contextProvider);
        if (first) {
            NewsSource.Registrar.register(contextProvider, this);
        }
    }

    @Override
    public void onSourceReady(NewsSource newsSource) {
        source = newsSource;
        source.start();
    }

    /**
     * Sources deliver on their own timer threads; the list is shown on the main thread.
     */
    @Override
    public void onNewsLoaded(final List<? extends NewsItem> items) {
        post(new Runnable() {
            @Override
            public void run() {
                show(items);
            }
        });
    }

    private void show(List<? extends NewsItem> items) {
        news = items;
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView row = (TextView) inflater.inflate(R.layout.news_card_item, list, false);
            row.setText(items.get(i).getTitle());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVisibleCountChanged(index);
                }
            });
            list.addView(row);
        }
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
        if (!items.isEmpty()) {
            source.deliver(items);
            parentView.showVisible(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (source != null) {
            source.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (source != null) {
            source.stop();
        }
    }

    @Override
    public void onVisibleCountChanged(Integer index) {
        if (index != null && index < news.size()) {
            Analytics.logNewsClick(contextProvider.getSecondaryContext(), getSimpleName(), null, news.get(index).getTitle());
            news.get(index).open(contextProvider);
        }
    }

    @Override
    public void onHidden() {
        if (source != null) {
            source.openHome();
        }
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public void onItemTap() {
        onVisibleCountChanged(0);
    }

    @Override
    public String getSimpleName() {
        return "NEWS";
    }
}
