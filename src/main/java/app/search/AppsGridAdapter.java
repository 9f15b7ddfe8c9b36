/*
 * Adapts the launcher's search and category results for display in a grid, reading rows from an
 * AlphabeticalAppsList and turning each row's view type into a header, app icon, message, stub or
 * ad slot. The adapter builds its own GridLayoutManager, span lookup and item decoration, which
 * the caller fetches through getters and attaches to its RecyclerView. getItemCount records the
 * app count in lastAppCount, and both getItemViewType and the span lookup read it back, so the
 * count must be taken before types or spans are asked for. The position just past the last app is
 * always the trailing ad slot, which spans a full row. The bottom decoration then pushes that last
 * row down so the content fills the view's height.
 */
package app.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aerserv.sdk.AerServBanner;
import com.appnext.nativeads.NativeAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.zenreren.launcher.BubbleTextView;
import com.zenreren.launcher.R;
import com.zenreren.launcher.Workspace;
import com.zenreren.launcher.allapps.AllAppsContainerView;
import com.zenreren.launcher.allapps.AllAppsRecyclerView;
import com.zenreren.launcher.allapps.AlphabeticalAppsList;
import com.zenreren.launcher.allapps.CustomGridLayoutManager;
import com.zenreren.launcher.stub.StubView;
import com.zalteza.zapr.bannersdk.ZaprBannerAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppsGridAdapter extends RecyclerView.Adapter {
    /**
     * Source of every row; with no category filter, rows come from its adapter items, otherwise
     * from the section picked by categoryFilter.
     */
    AlphabeticalAppsList appList;


    int horizontalSpacing;
    int verticalSpacing;
    Paint textPaint;
    Paint dividerPaint;
    int headerOffset;

    int spanCount;
    private List<AppInfo> items;

    private GridLayoutManager layoutManager;
    private SectionSpanLookup spanSizeLookup;
    private BottomFillDecoration itemDecoration;
    private LayoutInflater inflater;

    private View.OnTouchListener touchListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private Integer categoryFilter;
    private ViewGroup gridParent;
    boolean filtering;
    /**
     * Number of app rows seen by the latest getItemCount; position lastAppCount is the extra ad
     * row, e.g. 10 apps make positions 0 to 9 apps and position 10 the ad.
     */
    private int lastAppCount =0;
    /**
     * Final and updated in place by setBounds, so the caller's Rect can change later without
     * affecting this copy.
     */
    final Rect bounds = new Rect();
    private String searchQuery;
    /**
     * Both callbacks return false, so Glide still passes the result or error on to the target as
     * usual; they only hook in without changing behaviour.
     */
    private RequestListener<Drawable> drawableListener = new RequestListener<Drawable>() {

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

            return false;
        }
    };
    /**
     * Bitmap counterpart of drawableListener, used for icons loaded from a URL; returning false
     * keeps Glide's default handling.
     */
    private RequestListener<Bitmap> bitmapListener = new RequestListener<Bitmap>() {

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

            return false;
        }
    };

    public AppsGridAdapter(Context context, Integer categoryFilter, AlphabeticalAppsList listener,
                           View.OnTouchListener touchListener,
                           View.OnClickListener clickListener,
                           View.OnLongClickListener longClickListener){

        Resources res = context.getResources();
        this.categoryFilter = categoryFilter;
        this.appList = listener;
        this.spanSizeLookup = new SectionSpanLookup();
        // The span count given here is replaced whenever setSpanCount is called, and the span
        // lookup decides how wide each row is.
        this.layoutManager = new CustomGridLayoutManager(context,1,1,false);
        this.layoutManager.setSpanSizeLookup(spanSizeLookup);
        this.itemDecoration = new BottomFillDecoration();
        this.inflater = LayoutInflater.from(context);
        this.touchListener = touchListener;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        horizontalSpacing = res.getDimensionPixelSize(R.dimen.search_view_horizontal_spacing);
        verticalSpacing = res.getDimensionPixelSize(R.dimen.search_view_vertical_spacing);
        textPaint = new Paint();
        textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.search_view_title_text_size));
        textPaint.setColor(res.getColor(R.color.search_items_text_color));
        textPaint.setAntiAlias(true);
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(DisplayUtils.dpToPx(1.0f,res.getDisplayMetrics()));
        dividerPaint.setColor(0x1E000000);
        dividerPaint.setAntiAlias(true);
        // Half the difference between header text size and header top padding, e.g. text size 24
        // px and padding 16 px give (-16 + 24) / 2 = 4 px; negative when the padding is the
        // larger.
        headerOffset = (-res.getDimensionPixelSize(R.dimen.search_view_header_top_padding)+
                res.getDimensionPixelSize(R.dimen.search_view_header_text_size))/2;

    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Creates the local list on first use, then forwards the app to appList, which is what the
     * grid actually shows.
     */
    public void addItem(AppInfo appInfo) {
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items.add(appInfo);
        appList.addApp(appInfo);
    }

    /**
     * The local list is updated whenever it exists, but appList is only told when it currently
     * holds search results.
     */
    public void removeItem(AppInfo appInfo) {
        if (items != null)
            this.items.remove(appInfo);
        if(appList.getSearchResults()!=null){
            appList.removeApp(appInfo);
        }

    }

    /**
     * Clears only the local list; rows held by appList stay and keep showing.
     */
    public void clearItems() {
        if (items != null)
            this.items.clear();

    }
    public List<AppInfo> getItems(){
        return this.items;
    }
    public AlphabeticalAppsList getAppList(){
        return this.appList;
    }

    /**
     * Keep the field and the layout manager in step, because bound icon widths and full-row spans
     * are both worked out from spanCount.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        this.layoutManager.setSpanCount(spanCount);
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    public void setSearchQuery(String query) {
        this.searchQuery = query;
    }

    public void setBounds(Rect bounds) {
        this.bounds.set(bounds);
    }

    public GridLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return this.itemDecoration;
    }

    /**
     * Remembers the parent so bindItem can later cast it to AllAppsRecyclerView to reach the ad
     * slot. Types 1 and 2 differ only in layout, the second without padding; any type outside 0 to
     * 6 throws.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        gridParent = parent;
        switch (viewType) {
            case 0:
                return new ItemViewHolder(inflater.inflate(R.layout.search_view_my_apps_header, parent, false));

            case 1:
                BubbleTextView textView = (BubbleTextView) inflater.inflate(R.layout.search_view_item, parent, false);
                textView.setOnTouchListener(touchListener);
                textView.setOnClickListener(clickListener);
                textView.setOnLongClickListener(longClickListener);
                // The long-press delay is taken from the system setting so icons respond like
                // other views.
                ViewConfiguration viewConfiguration = ViewConfiguration.get(parent.getContext());
                textView.setLongPressTimeout(viewConfiguration.getLongPressTimeout());
                textView.setFocusable(true);
                return new ItemViewHolder(textView);

            case 2:
                BubbleTextView textViewNoPadding = (BubbleTextView) inflater.inflate(R.layout.search_view_item_no_padding, parent, false);
                textViewNoPadding.setOnTouchListener(touchListener);
                textViewNoPadding.setOnClickListener(clickListener);
                textViewNoPadding.setOnLongClickListener(longClickListener);
                ViewConfiguration viewConfig = ViewConfiguration.get(parent.getContext());
                textViewNoPadding.setLongPressTimeout(viewConfig.getLongPressTimeout());
                textViewNoPadding.setFocusable(true);
                return new ItemViewHolder(textViewNoPadding);

            case 3:
                return new ItemViewHolder(inflater.inflate(R.layout.search_view_no_suggestion_layout, parent, false));

            case 4:
                // Only a category-filtered grid gets a real ad holder, whose adType is the filter;
                // otherwise position lastAppCount shows the no-suggestion layout, and bindItem's
                // case 4 skips it.
                if(this.categoryFilter!=null){
                    return new AdViewHolder(inflater.inflate(R.layout.search_view_ad_slot, parent, false), this.categoryFilter);
                }else {
                    return new ItemViewHolder(inflater.inflate(R.layout.search_view_no_suggestion_layout, parent, false));
                }

            case 5:
                return new ItemViewHolder(inflater.inflate(R.layout.search_view_no_search, parent, false));

            case 6:
                // The stub shares the item click listener; bindItem later fills it with the
                // predicted app's own view.
                StubView stubView = (StubView)inflater.inflate(R.layout.search_stub_view, parent, false);
                stubView.setFocusable(true);
                stubView.setOnClickListener(this.clickListener);
                return new ItemViewHolder(stubView);

            default:
                throw new RuntimeException("Unexpected view type");
        }
    }

    /**
     * Fills a holder according to its view type. Any exception thrown while binding is caught and
     * only logged, so a failing row can stay partly bound instead of crashing the list.
     */
    public void bindItem(ItemViewHolder holder, int position) {
        try {
            switch (holder.getItemViewType()) {
                case 0:
                    TextView tv = (TextView) holder.contentView.findViewById(R.id.myAppsText);
                    // Text size is 12 sp times the launcher's scale factor, e.g. 12 * 1.25 = 15
                    // sp.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * DisplayUtils.getScaleFactor(Workspace.getLauncher().getApplicationContext()));
                    tv.setText(Workspace.getLauncher().getResources().getString(R.string.my_apps_title));
                    break;

                case 1:
                    BubbleTextView icon = (BubbleTextView) holder.contentView;
                    DeviceProfile grid = LauncherApp.getInstance().getInvariantDeviceProfile().landscapeProfile;
                    int device_width = grid.availableWidth;

                    // Each icon gets an equal share of the landscape profile's available width,
                    // e.g. 1080 px across 4 spans gives 270 px per icon.
                    icon.setLayoutParams(new GridLayoutManager.LayoutParams((device_width/(this.spanCount)),
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    AppInfo info = null;
                    if (categoryFilter == null) {
                        // Returns without binding when the position is past the current items,
                        // which can happen while the list changes between count and bind.
                        if (null == appList.getAdapterItems() || appList.getAdapterItems().size() <=position) {
                            return;
                        }
                        AlphabeticalAppsList.AppItem results = appList.getAdapterItems().get(position);
                        info = results.appInfo;
                    }else {
                        info = appList.getSectionApps(this.categoryFilter).get(position).appInfo;
                        // Icon type 3 is loaded from a URL
                        if(appList.getSectionApps(this.categoryFilter).get(position).appInfo.iconType == 3) {
                            // Icon type 3 is fetched asynchronously; the icon first shows whatever
                            // info already holds, and the fetched image replaces it when it
                            // arrives.
                            final AppInfo app = info;
                            Glide.with(icon.getContext().getApplicationContext())
                                    .asBitmap()
                                    .load(appList.getSectionApps(this.categoryFilter).get(position).appInfo.iconUrl)
                                    .listener(bitmapListener)
                                    .apply(new RequestOptions()
                                            .centerCrop())
                                    .into(new SimpleTarget<Bitmap>(icon.getIconSize(),icon.getIconSize()) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            // The bitmap is copied before building the icon, then
                                            // re-applied only if the holder still shows the same
                                            // position, since a recycled holder may belong to
                                            // another app by then.
                                            app.icon = DisplayUtils.buildIcon(Workspace.getLauncher().getApplicationContext(),
                                                    app.componentName.toString(),
                                                    Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight()),
                                                    null);
                                            if (holder.getAdapterPosition() == position) {
                                                icon.applyFromAppInfo(app);
                                            }
                                        }
                                    });
                        }

                    }
                    icon.applyFromAppInfo(info);
                    break;

                case 2:
                    info = null;
                    if (categoryFilter == null) {
                        if (null == appList.getAdapterItems() || appList.getAdapterItems().size() <=position) {
                            return;
                        }
                        AlphabeticalAppsList.AppItem results = appList.getAdapterItems().get(position);
                        info = results.appInfo;
                    }else {
                        info = appList.getSectionApps(this.categoryFilter).get(position).appInfo;
                    }
                    BubbleTextView iconSuggested = (BubbleTextView) holder.contentView;
                    iconSuggested.applyFromAppInfo(info);
                    break;

                case 3:
                    TextView txt = (TextView) holder.contentView.findViewById(R.id.textSuggestion);
                    String searchText = Workspace.getLauncher().getResources().getString(R.string.no_suggestion);
                    // Drops the string's last character and puts '!' in its place, e.g. "No
                    // suggestions." becomes "No suggestions!".
                    txt.setText(searchText.substring(0, searchText.length() - 1) + '!');
                    break;

                case 4:
                    // Without a category filter this holder is a plain ItemViewHolder from
                    // createItemViewHolder, so there is nothing to fill.
                    if(this.categoryFilter == null){
                        break;
                    }
                    final AdViewHolder viewHolderBanner = (AdViewHolder)holder;
                    // Binding needs an ad record and a layout attached through addLayout; a holder
                    // that has not yet received one stays empty.
                    if(viewHolderBanner.adData != null && viewHolderBanner.layoutAdded) {
                        if( viewHolderBanner.adData.getAuthor() != null && viewHolderBanner.adData.getAuthor().equals("VMAX_BANNER")){
                            break;
                        }
                        if(!Workspace.getLauncher().isAdsEnabled()){
                            break;
                        }
                        if(((AdViewHolder)holder).adData.getAuthor()!= null && (((AdViewHolder)holder).adData.getAuthor().equals("ZAPR_BANNER") ||
                                ((AdViewHolder)holder).adData.getAuthor().equals("ABM_BANNER") ||
                                ((AdViewHolder)holder).adData.getAuthor().equals("VMAX_BANNER") ||
                                ((AdViewHolder)holder).adData.getAuthor().equals("ADMOB_BANNER") ||
                                ((AdViewHolder)holder).adData.getAuthor().equals("ADMOB_ADVANCE") ||
                                ((AdViewHolder)holder).adData.getAuthor().equals("AERSERV_BANNER") ||
                                ((AdViewHolder)holder).adData.getAuthor().equals("APPNEXT_NATIVE"))){
                            // The ad container's first child is the concrete ad view, and its type
                            // picks the branch below; only the first matching branch runs.
                            ViewGroup adContainer = ((ViewGroup)((AdViewHolder) holder).adView);
                            View innerContainer = adContainer.getChildAt(0);
                            AllAppsRecyclerView recyclerView = (AllAppsRecyclerView) gridParent;
                            BannerAdSlot slot = (BannerAdSlot)recyclerView.getAdSlot(1);
                            NativeAd adMobAd = null;
                            com.appnext.nativeads.NativeAd appNextAd = null;
                            // Takes the first non-null native ad from each store, so when several
                            // are cached only one of each kind is used here.
                            for(NativeAd ad: AdViewStore.nativeAds.values()){
                                if(ad != null){
                                    adMobAd = ad;
                                    break;
                                }
                            }
                            for(com.appnext.nativeads.NativeAd nad: AppnextAdStore.adsByView.values()){
                                if(nad != null){
                                    appNextAd = nad;
                                    break;
                                }
                            }
                            if (appNextAd != null && innerContainer != null && innerContainer instanceof NativeAdView) {
                                ((BannerAdSlot)recyclerView.getAdSlot(1)).populateAppnextAd(appNextAd, (NativeAdView)innerContainer);
                            }else if (adMobAd != null && adMobAd instanceof NativeAppInstallAd && innerContainer != null && innerContainer instanceof NativeAppInstallAdView) {
                                Log.e("AppsGridAdapter","ADS_TESTING: appinstallad view populate");
                                ((BannerAdSlot)recyclerView.getAdSlot(1)).populateInstallAd((NativeAppInstallAd) adMobAd, (NativeAppInstallAdView)innerContainer);
                            }else if (innerContainer != null && innerContainer instanceof ZaprBannerAd) {
                                if(!slot.getZaprLoaded()) {
                                    Log.e("AppsGridAdapter", "ADS_TESTING: zapr ad loadad called");
                                    ((ZaprBannerAd) innerContainer).loadAd();
                                }
                            }else if (innerContainer != null && innerContainer instanceof NativeExpressAdView) {
                                Log.e("AppsGridAdapter","ADS_TESTING: express ad loadad called");
                                ((NativeExpressAdView) innerContainer).loadAd(new AdRequest.Builder().build());
                            }else if (innerContainer != null && innerContainer instanceof AdView) {
                                // Loads a new banner request only when the view is not already
                                // loading and the slot has not reported a load, which stops
                                // repeated binds from stacking requests.
                                if(!((AdView) innerContainer).isLoading() && !slot.getAbmLoaded()) {
                                    Log.e("AppsGridAdapter", "ADS_TESTING: andbeyond ad loadad called");
                                    ((AdView) innerContainer).loadAd(new AdRequest.Builder().build());
                                }
                            }else if(innerContainer != null && innerContainer instanceof AerServBanner){
                                ((AerServBanner) innerContainer).ˊ();
                            }else if (adMobAd != null && adMobAd instanceof NativeContentAd && innerContainer != null && innerContainer instanceof ViewGroup) {
                                Log.e("AppsGridAdapter","ADS_TESTING: contentad view populate");
                                ((BannerAdSlot)recyclerView.getAdSlot(1)).populateContentAd((NativeContentAd) adMobAd, (ViewGroup)innerContainer);
                            }
                            break;
                        }
                        // For this author, the image for the record with id "4" is loaded into the
                        // src_image view from the label of its first entry.
                        if("DH_BANNER_FULL".equals(((AdViewHolder)holder).adData.getAuthor())){
                            for (Record record : ((AdViewHolder)holder).adData.getItems()) {
                                if("4".equals(record.getId())) {
                                    Context context = Workspace.getLauncher().getApplicationContext();
                                    ImageView image = (ImageView) ((AdViewHolder)holder).adView.findViewById(R.id.src_image);
                                    if (image != null) {
                                        Glide.with(context).load(record.getGroup().getEntries()
                                                .get(0).getLabel())
                                                .listener(drawableListener)
                                                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().build()))
                                                .into(image);
                                    }
                                }
                            }
                        }
                        // Text and image records are handed out in order to the holder's views,
                        // e.g. three text records with two text views fill both views and drop the
                        // third.
                        TextView text;
                        int counter = 0;
                        int imageCounter = 0;
                        for (Record record : ((AdViewHolder)holder).adData.getItems()) {
                            if (record.getDescription().equals("text")) {
                                if (counter < viewHolderBanner.textViews.size()) {
                                    text = viewHolderBanner.textViews.get(counter++);
                                    if (text != null) {
                                        text.setText(record.getGroup().getValue());
                                    }
                                }
                            } else if (record.getDescription().equals("image")) {
                                if (imageCounter < viewHolderBanner.imageViews.size()) {
                                    Context context = Workspace.getLauncher().getApplicationContext();
                                    ImageView image = viewHolderBanner.imageViews.get(imageCounter++);
                                    if (image != null) {
                                        Glide.with(context).load(record.getGroup().getEntries()
                                                .get(0).getLabel())
                                                .listener(drawableListener)
                                                .apply(new RequestOptions()
                                                        .centerCrop())
                                                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().build()))
                                                .into(image);
                                    }
                                }
                            }
                        }
                    }
                    break;

                case 5:
                    TextView noSearchText = (TextView) holder.contentView.findViewById(R.id.myAppsText);
                    noSearchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * DisplayUtils.getScaleFactor(Workspace.getLauncher().getApplicationContext()));
                    // The message depends on a static flag shared with the container view that
                    // tells whether the search query is empty.
                    if(AllAppsContainerView.searchQueryEmpty){
                        noSearchText.setText(Workspace.getLauncher().getResources().getString(R.string.no_empty_search_text));
                    }else {
                        noSearchText.setText(Workspace.getLauncher().getResources().getString(R.string.no_search_icon_found));
                    }
                    break;

                case 6:
                    StubView stv = (StubView)holder.contentView;
                    PredictedAppInfo stubApp = (PredictedAppInfo)(appList.getSectionApps(this.categoryFilter).get(position).appInfo);
                    // A view can have only one parent, so the predicted app's view is detached
                    // from its previous place before it is added to this stub.
                    ViewGroup parent = (ViewGroup) stubApp.getView().getParent();
                    if (parent != null) {
                        parent.removeView(stubApp.getView());
                    }
                    stv.removeAllViews();
                    stv.addView(stubApp.getView());
                    // Tags the stub with its app info so it can be read back from the view itself.
                    stv.setTag(stubApp);
                    break;
            }
        }catch(Exception e){
            Log.e("AppsGridAdapter","Exception : " + e.getMessage());
        }
    }


    /**
     * While searching, the list holds a single row; otherwise it is the app rows plus one trailing
     * ad row, e.g. 10 apps give 11.
     */
    @Override
    public int getItemCount() {
        if(appList.isSearching())
            return 1; // return 1 for first searching	view;
        int listSize = 0;

        if (categoryFilter == null) {
            if (null == appList.getAdapterItems())
                return 0;
            listSize = appList.getAdapterItems().size();
        } else {
            listSize = appList.getSectionApps(this.categoryFilter).size();
        }
        // Saved for getItemViewType and the span lookup, which compare positions against it.
        lastAppCount = listSize;
        return listSize+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Matches the single row counted while searching, which shows the no-suggestion layout.
        if(appList.isSearching())
            return 3;

        // The extra position past the apps is always the ad slot, type 4.
        if(position == this.lastAppCount)
            return 4;

        AlphabeticalAppsList.AppItem result;
        if (categoryFilter == null) {
            // Paired with getItemCount returning 0 in the same case, so no position should
            // normally reach this.
            if (null == appList.getAdapterItems())
                return 0;
            result = appList.getAdapterItems().get(position);
        } else {
            result = appList.getSectionApps(this.categoryFilter).get(position);
        }
        // Every other row takes the type stored on its AppItem by the apps list.
        return result.viewType;
    }

    /**
     * Gives icon and stub rows one span and every other row the whole width, so headers, messages
     * and the ad each sit on their own line.
     */
    public class SectionSpanLookup extends GridLayoutManager.SpanSizeLookup {
        public SectionSpanLookup() {
            super();
            // GridLayoutManager then caches each position's span index, which relies on span sizes
            // staying fixed until the adapter reports a change.
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int position) {
            AlphabeticalAppsList.AppItem result = null;

            // If we are currently searching, return the full span count
            if(appList.isSearching()) {
                return spanCount;
            }

            // If position is beyond the number of apps, return the full span count
            if(position >= lastAppCount) {
                // Positions at or past lastAppCount are the ad slot, which fills a whole row.
                return spanCount;
            }

            if (categoryFilter == null) {
                if (null == appList.getAdapterItems() || appList.getAdapterItems().size() <=position) {
                    // Positions past the available items fall back to a single span instead of
                    // throwing.
                    return 1;
                }
                result = appList.getAdapterItems().get(position);
            } else {
                if (null == appList.getAdapterItems() || appList.getSectionApps(categoryFilter).size() <=position) {
                    return 1;
                }
                result = appList.getSectionApps(categoryFilter).get(position);
            }

            // App icons and stub views take a single span, everything else the full row
            switch (result.viewType) {
                case 1:
                case 2:
                case 6:
                    return 1;

                default:
                    return spanCount;
            }
        }
    }


    /**
     * Decoration that offsets the last item so that the content fills the view
     */
    public class BottomFillDecoration extends RecyclerView.ItemDecoration {

        /**
         * Shares retryCount across all calls on this decoration, so zero-height retries are
         * counted together and not per view.
         */
        private HashMap<String, PointF> pointCache = new HashMap<>();
        private Rect tempRect = new Rect();
        int retryCount = 0;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Only the adapter's last position is decorated, which is the ad row, or the single
            // row while searching.
            int lastItemPosition = getItemCount();
            if (isLastItem(parent, view, lastItemPosition)) {
                // A LinearLayout row with children is measured here first so its measured height
                // is known before the checks below.
                if (view instanceof LinearLayout && ((LinearLayout) view).getChildCount() > 0) {
                    view.measure(parent.getMeasuredWidth(), parent.getMeasuredHeight());
                }
                // A zero-height last row after a structure change sets a zero offset and schedules
                // a full rebind, at most three times in a row.
                if (view.getMeasuredHeight() == 0 && state.didStructureChange() && retryCount < 3) {
                    retryLayout(outRect, view, parent);
                    retryCount++;

                } else {
                    // After three retries the row gets no offset, e.g. three zero-height passes
                    // raise retryCount to 3 and the next pass sets zero. Either way the counter is
                    // reset for the next cycle.
                    if (retryCount > 2) {
                        outRect.set(0, 0, 0, 0);
                    } else {
                        // Offset the top of the last item by the remaining free height
                        outRect.set(0, computeBottomOffset(parent, view, lastItemPosition), 0, 0);
                    }
                    retryCount = 0;
                }
            }
        }

        private void retryLayout(Rect outRect, View view, final RecyclerView parent) {
            outRect.set(0, 0, 0, 0);
            // Posted, not called directly, because notifying the adapter while RecyclerView is
            // computing offsets is not allowed; the rebind runs after the current layout pass.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (parent.getAdapter() != null) {
                        parent.getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }


        /**
         * Computes the bottom offset to apply to the last item in the view
         */
        private int computeBottomOffset(RecyclerView parent, View view, int itemCount) {
            // The offset is the free space left below the content, e.g. height 1000 minus content
            // 450 gives 550; content taller than the view is clamped to 0.
            int bottomOffset = parent.getHeight() - computeContentHeight(parent, view, itemCount);
            if (bottomOffset < 0) {
                bottomOffset = 0;
            }

            return bottomOffset;
        }

        /**
         * Computes the content height as the lowest child bottom plus the height of the given
         * view and the top padding of the recycler view.
         */
        private int computeContentHeight(RecyclerView parent, View view, int itemCount) {
            // Find the lowest bottom among the children
            int contentHeight = 0;
            // Only attached children count, capped at the item count, so the loop never reaches
            // past the adapter's rows.
            int childCount = Math.min(parent.getChildCount(), itemCount);
            for (int i = 0; i < childCount; i++) {
                // Skip LinearLayout rows
                View child = parent.getChildAt(i);
                // LinearLayout rows, such as the ad row, are left out of the lowest-bottom search,
                // so the last row's own bottom is not counted twice.
                if (child instanceof LinearLayout) continue;

                    int childBottom = child.getBottom();
                    if (childBottom > contentHeight)
                        contentHeight = childBottom;
            }

            int itemHeight = 0;
            // The laid-out height is preferred; the measured height stands in before the first
            // layout, and otherwise the row adds nothing.
            if (view.getHeight() > 0) {
                itemHeight = view.getHeight();
            } else if (view.getMeasuredHeight() > 0) {
                itemHeight = view.getMeasuredHeight();
            }
            int paddingTop = parent.getPaddingTop();
            Log.d("AppsGridAdapter", "parent.getHeight():" + parent.getHeight() + " ** " +contentHeight + " ** " + view.getHeight() + "**" + categoryFilter);
            // For example, lowest bottom 300 + item 100 + top padding 50 gives 450.
            contentHeight += itemHeight + paddingTop;
            return contentHeight;
        }

        /**
         * Returns whether the view is the last item of the adapter.
         */
        private boolean isLastItem(RecyclerView parent, View view, int itemCount) {
            // Compares against itemCount - 1 because adapter positions start at 0.
            return parent.getChildAdapterPosition(view) == (itemCount - 1);
        }
    }



    /**
     * Holds the inflated row as contentView, which bindItem uses to reach each type's child views.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.contentView = itemView;
        }
    }
    /**
     * Ad row holder whose container gets a concrete ad layout attached later; bindItem only fills
     * it after addLayout has set adData and layoutAdded.
     */
    public static class AdViewHolder extends ItemViewHolder {
        private View adView;
        private boolean layoutAdded = false;
        private ClientRecord adData;
        private int adType;
        public List<TextView> textViews = new ArrayList<>();
        public List<ImageView> imageViews = new ArrayList<>();

        AdViewHolder(View view, int adType) {
            super(view);
            this.adType = adType;
        }

        /**
         * Returns the ad layout most recently attached by addLayout, which is the container's only
         * child.
         */
        public View getAdContent() {
            return ((ViewGroup)contentView).getChildAt(0);
        }

        /**
         * Clears any earlier layout first, so the container holds one ad layout at a time, then
         * keeps the record and the text and image views that bindItem fills in order.
         */
        public void addLayout(ClientRecord bannerAdData, View adLayout, List<TextView> textViewList, List<ImageView> imageViewList) {
            Log.d("AppsGridAdapter", "addLayout removeLayout");
            removeLayout();
            ((ViewGroup)contentView).addView(adLayout);
            this.adView = adLayout;
            this.adData = bannerAdData;
            textViews = textViewList;
            imageViews = imageViewList;
            layoutAdded = true;
        }

        public void removeLayout() {
            Log.d("AppsGridAdapter", "removeLayout");
                // Acts only when a layout is attached; afterwards the container is redrawn and
                // laid out again, so the now-empty row can change size.
                if (layoutAdded) {
                    Log.d("AppsGridAdapter", "removeLayout viewAdded");
                    ((ViewGroup) contentView).removeAllViews();
                    contentView.invalidate();
                    contentView.requestLayout();
                    layoutAdded = false;
                }
        }
    }
}
