package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberio.minusone.R;
import com.selberio.minusone.ui.inner.ContentItem;
import com.squareup.picasso.Picasso;

import java.util.List;

import app.search.Analytics;
import app.search.AppGroup;
import app.search.SmartAppUtils;

/**
 * One tile per smart-app group (shopping, travel, food, ...): a tap opens the group's tabbed web
 * apps through its deep link.
 */
public class SmartAppsCard extends BaseGioneeCardView {

    private final LinearLayout groupList;

    public SmartAppsCard(Context context) {
        this(context, null, 0);
    }

    public SmartAppsCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartAppsCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupCard(getResources().getString(R.string.title_smart_apps), R.drawable.ic_top_charts, R.layout.card_smart_apps);
        groupList = findViewById(R.id.smart_apps_list);
        showGroups(SmartAppUtils.getSmartAppGroups(context));
    }

    private void showGroups(List<AppGroup> groups) {
        groupList.removeAllViews();
        for (final AppGroup group : groups) {
            View tile = new ContentItem(getContext());
            ((TextView) tile.findViewById(R.id.item_title)).setText(group.getName());
            Picasso.with(getContext()).load(group.getImageUrl()).into((ImageView) tile.findViewById(R.id.icon));
            tile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGroup(group);
                }
            });
            groupList.addView(tile, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setVisibility(groups.isEmpty() ? GONE : VISIBLE);
    }

    private void openGroup(AppGroup group) {
        Analytics.logNewsClick(contextProvider.getSecondaryContext(), getSimpleName(), null, group.getName());
        contextProvider.startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(group.getDeeplink())), Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void onVisibleCountChanged(Integer index) {
        List<AppGroup> groups = SmartAppUtils.getSmartAppGroups(getContext());
        if (index != null && index < groups.size()) {
            openGroup(groups.get(index));
        }
    }

    @Override
    public void onHidden() {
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
    }

    @Override
    public String getSimpleName() {
        return "SMART_APPS";
    }
}
