/*
 * Feeds a RecyclerView with rows, where each row holds a title and a strip of widget cells taken
 * from a WidgetSource. Rows are reused, so bindWidgets first adds cells to the row's container or
 * hides surplus ones to match the row's widget count. It then binds each cell to either an
 * app-widget provider or an activity and tags the cell for the click listeners. setDataSource must
 * be called before the RecyclerView queries the adapter, and recycling clears every cell in a row.
 */
package app.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.launcher.BubbleTextView;
import com.zenreren.launcher.Launcher;
import com.zenreren.launcher.LauncherAppWidgetProviderInfo;
import com.zenreren.launcher.widget.WidgetCell;

import java.util.List;

public class WidgetAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private WidgetSource dataSource;
    private Launcher launcher;
    private WidgetCache widgetCache;
    /**
     * Start padding for each row's cell strip, in pixels; stays 0 unless initPadding finds a large
     * or landscape screen.
     */
    private int padding = 0;

    public WidgetAdapter(Context context, View.OnClickListener onClickListener,
            View.OnLongClickListener onLongClickListener, Launcher launcher) {
        inflater = LayoutInflater.from(context);
        clickListener = onClickListener;
        longClickListener = onLongClickListener;
        this.launcher = launcher;
        initPadding();
    }

    public void setDataSource(WidgetSource source) {
        dataSource = source;
    }

    @Override
    public int getItemCount() {
        // Reads the source directly, so it fails if no source has been set.
        return dataSource.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindWidgets((WidgetViewHolder) viewHolder, position);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createWidgetViewHolder(viewGroup, i);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return isRecyclable((WidgetViewHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleWidgets((WidgetViewHolder) holder);
    }

    public void bindWidgets(WidgetViewHolder holder, int position) {
        List<Object> widgets = dataSource.getWidgets(position);

        ViewGroup viewContainer = (ViewGroup) holder.getWidgetContainer().findViewById(R.id
                .widget_item);
        // For example, 5 widgets in a row with 3 cells adds two cells, while 3 widgets with 5
        // cells hides cells 3 and 4. Hidden cells are made visible again when they are bound
        // later.
        int different = widgets.size() - viewContainer.getChildCount();
        if (different > 0) {
            // add the missing cells to the row
            for (int i = 0; i < different; i++) {
                // add a widget holder for inflating widget, set the layout width for it.
                WidgetCell widgetHolder = (WidgetCell) inflater.inflate(R.layout
                        .search_widgets_item_holder, viewContainer, false);
                // set click listener
                widgetHolder.setOnClickListener(clickListener);
                widgetHolder.setOnLongClickListener(longClickListener);
                ViewGroup.LayoutParams lp = widgetHolder.getLayoutParams();
                // Cells are square, with cellSize on both sides.
                lp.height = widgetHolder.cellSize;
                lp.width = widgetHolder.cellSize;
                widgetHolder.setLayoutParams(lp);
                viewContainer.addView(widgetHolder);
            }
        } else if (different < 0) {
            for (int i = widgets.size(); i < viewContainer.getChildCount(); i++) {
                viewContainer.getChildAt(i).setVisibility(View.GONE);
            }
        }

        // bind app label
        WidgetItem widgetItem = dataSource.getItem(position);
        // apply widgetItem to widget title
        BubbleTextView widgetTitle = (BubbleTextView) holder.getWidgetContainer().findViewById(R
                .id.widget_item_title);
        widgetTitle.applyItem(widgetItem);
        // bind widgets
        if (getWidgetCache() == null) {
            return;
        }

        for (int i = 0; i < widgets.size(); i++) {
            WidgetCell widgetHolder = (WidgetCell) viewContainer.getChildAt(i);
            if (widgets.get(i) instanceof LauncherAppWidgetProviderInfo) {
                LauncherAppWidgetProviderInfo widget = (LauncherAppWidgetProviderInfo) widgets.get
                        (i);
                // The tag tells the click listeners what a tap should add: a pending widget for a
                // provider, or an activity tag for a ResolveInfo.
                widgetHolder.setTag(new PendingAddWidgetInfo(launcher, widget, null));
                widgetHolder.applyAppWidget(widget, getWidgetCache());
            } else if (widgets.get(i) instanceof ResolveInfo) {
                ResolveInfo widget = (ResolveInfo) widgets.get(i);
                widgetHolder.setTag(new ActivityTag(widget.activityInfo));
                widgetHolder.applyResolveInfo(launcher.getPackageManager(), widget,
                        getWidgetCache());
            }
            // Visibility is restored after binding, which undoes any hiding from an earlier,
            // shorter row.
            widgetHolder.finishBinding();
            widgetHolder.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public WidgetViewHolder createWidgetViewHolder(ViewGroup viewGroup, int i) {
        ViewGroup widgetContainer = (ViewGroup) inflater.inflate(R.layout.search_widget_details,
                viewGroup, false);
        LinearLayout wg = (LinearLayout) widgetContainer.findViewById(R.id.widget_item);
        // On API 17 and later, relative padding puts the inset at the start edge, so it mirrors in
        // right-to-left layouts. The end padding is 1 pixel.
        if (Build.VERSION.SDK_INT >= 17) {
            wg.setPaddingRelative(padding, 0, 1, 0);
        } else {
            wg.setPadding(padding, 0, 1, 0);
        }
        return new WidgetViewHolder(widgetContainer);
    }

    public void recycleWidgets(WidgetViewHolder viewHolder) {
        ViewGroup container = (ViewGroup) viewHolder.getWidgetContainer().findViewById(R.id
                .widget_item);
        // Clears every child cell, including hidden ones, so no stale widget stays in a reused
        // row.
        for (int i = 0; i < container.getChildCount(); i++) {
            WidgetCell cell = (WidgetCell) container.getChildAt(i);
            cell.clearWidget();
        }
    }

    public boolean isRecyclable(WidgetViewHolder viewHolder) {
        // Always true, so onFailedToRecycleView tells RecyclerView to recycle holders even when
        // they have transient state.
        return true;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id.
        return position;
    }

    private WidgetCache getWidgetCache() {
        // The lookup is repeated on each call while the application returns null.
        if (widgetCache == null) {
            widgetCache = LauncherApp.getInstance().getWidgetCache();
        }
        return widgetCache;
    }

    private void initPadding() {
        Resources resources = launcher.getResources();
        DeviceProfile deviceProfile = launcher.getDeviceProfile();
        // Large or landscape screens get a 56 dp start inset converted to pixels with the display
        // metrics.
        if (deviceProfile.isLargeScreen || deviceProfile.isLandscape) {
            padding = DisplayUtils.dpToPx(56f, resources.getDisplayMetrics());
        }
    }
}
