/*
 * Shows a card of six web recommendations loaded once from the network, with a category filter
 * that the user picks from a popup and that is saved in PreferenceStore. onFirstShow stores the
 * loaded list in items and passes filterItems' result to bindItems, which fills the six slots and
 * makes the card visible only when at least six entries arrive. Picking a filter runs filterItems
 * again over the stored items and rebinds. While the card is attached to a window, package add and
 * remove broadcasts are forwarded to onVisibilityChanged(false, false), and view more opens the
 * full list once more than six items are loaded.
 */
package com.selberio.minusone.ui.cards;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.ads.mediation.admob.R;
import com.selberio.minusone.model.RecommendationItem;
import com.selberio.minusone.model.ViewMoreType;
import com.selberio.minusone.network.Network;
import com.selberio.minusone.ui.ActivityViewMoreList;
import com.selberio.plusi.utils.Constants;
import com.selberio.plusi.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.search.Analytics;
import app.search.ChoiceAdapter;
import app.search.PreferenceStore;
import app.search.ServiceBridge;
import app.search.StringListPopup;

public class WebSuggestionsCard extends ContentCard {
  View viewMoreButton;
  /**
   * Makes sure parentView.showVisible is called only the first time a full set of six items is
   * bound.
   */
  private boolean shownOnce = false;
  /**
   * Position of selectedFilter in filterOptions, handed to the popup as its preselected entry;
   * indexOf gives -1 when the saved preference is not one of the options.
   */
  private int selectedFilterIndex = 0;
  private LinearLayout filterLayout;
  private ImageView filterIcon;
  private String selectedFilter = "All";
  /**
   * Full unfiltered list from the last successful load; filtering, view more and
   * onVisibleCountChanged all read it.
   */
  private List<RecommendationItem> items = new ArrayList<>();
  private TextView filterLabel;
  /**
   * Popup entries; "All" (in any case) turns filtering off, and any other entry is matched against
   * each item's content category.
   */
  ArrayList<String> filterOptions = new ArrayList<>(Arrays.asList("All", "Shopping","Travel", "Entertainment"));
  private String logTag = getSimpleName();
  private PreferenceStore filterPrefs;
  private Context context;

  public WebSuggestionsCard(Context context) {
    this(context, null, 0);
    this.context = context;
  }

  public WebSuggestionsCard(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    this.context = context;
  }

  public WebSuggestionsCard(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    // Must be assigned before init, because init reads the saved filter from this store.
    filterPrefs = PreferenceStore.getInstance(context);
    init(getResources().getString(R.string.title_web_shortcuts), R.drawable.ic_web_shortcut,
        R.layout.card_web_suggestions, R.drawable.item_placeholder);

  }

  @Override
  public void onTitleChanged(String title) {
  }

  @Override
  public void onVisibleCountChanged(Integer count) {
    // A count at or past the end of the loaded list is ignored, so nothing is bound before items
    // arrive.
    if (count < items.size())
      super.bindItem(items.get(count), count);
  }

  BroadcastReceiver packageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onVisibilityChanged(false, false);
    }
  };

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_PACKAGE_ADDED);
    filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    filter.addDataScheme("package");
    // Registered on the secondary context, so onDetachedFromWindow must unregister from that same
    // context.
    contextProvider.getSecondaryContext().registerReceiver(packageReceiver, filter);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Exceptions from unregistering are swallowed, for example the IllegalArgumentException
    // Android throws for a receiver that is not registered.
    try {
      contextProvider.getSecondaryContext().unregisterReceiver(packageReceiver);
    } catch (Exception ignored) {

    }
  }

  @Override
  void onFirstShow() {
    // With no network nothing is requested, and the card stays hidden as init left it.
    if (Utility.isNetworkAvailable(contextProvider.getPrimaryContext())) {
      String placementId;
      if (Constants.isTestMode()) {
        placementId = "50455";
      } else {
        placementId = "70481";
      }

      Analytics.logQlRequest(contextProvider.getSecondaryContext());
      Network.loadAffinitySuggestions(contextProvider.getPrimaryContext(), placementId, 20, 0, new Network.RecommendationsCallback() {
        @Override
        public void onRecommendationsLoaded(List<RecommendationItem> list) {

          // Null or empty results return early and keep any items already loaded.
          if (list == null || list.size() <= 0) return;

          // Replaces the stored list instead of appending, so a repeat load doesn't duplicate
          // entries.
          items.clear();
          items.addAll(list);
          bindItems(filterItems(list));

          // Tags every loaded item with the card's simple name; GamesItem logs this field as the
          // analytics category on a click.
          for (RecommendationItem item : items) {
            item.category = getSimpleName();
            item.setContentDesc(item.getContentDesc());
          }
        }
      });
    }
  }
  /**
   * Builds the six entries to show. With "All" it copies the input and later cuts it to six.
   * Otherwise it first takes matching items in order, then pads with unmatched items in input
   * order. Example: 10 items with matches at 2 and 7 give [2, 7, 0, 1, 3, 4].
   */
  List<RecommendationItem> filterItems(List<RecommendationItem> list){
    List<RecommendationItem> listF = new ArrayList<>();
    if(selectedFilter.equalsIgnoreCase("all")){
      listF.addAll(list);
    }else {
      if (!list.isEmpty()) {
        // The size check allows a sixth match to be added before the loop stops.
        for (int i = 0; (listF.size() <= 5) && (list.size() > i); i++) {
          // Case-sensitive substring test, so "Travel" also matches a longer category that
          // contains it.
          if (list.get(i).getContentCategory().contains(selectedFilter)) {
            listF.add(list.get(i));
            Log.e(logTag, "filter: " + i );
          }
        }
      }
    }
    // Caps the result at six entries, which is also where the "All" copy gets trimmed.
    if(listF.size()>5){
      return listF.subList(0,6);
    }
    // Empty input comes back as is, and bindItems then hides the card.
    if(list.isEmpty())return list;
    for (int i = 0; (listF.size() <= 5) && (list.size() > i); i++) {
      if(!(listF.contains(list.get(i)))) {
        listF.add(list.get(i));
      }
    }

    return listF;

  }
  /**
   * With fewer than six items the card is hidden and the slots keep their earlier content. The
   * view-more button follows the stored list, not this argument.
   */
  @Override
  protected void bindItems(List<RecommendationItem> items) {
    setVisibility(items.size() > 5 ? VISIBLE : GONE);
    Log.e("Websuggestion"," list data"+items.toString() );
    if (items.size() > 5) {
      Log.e("Websuggestion 1", items.toString());
      item1.onItemBind(contextProvider, items.get(0), itemStyle);
      item2.onItemBind(contextProvider, items.get(1), itemStyle);
      item3.onItemBind(contextProvider, items.get(2), itemStyle);
      item4.onItemBind(contextProvider, items.get(3), itemStyle);
      // Entry 4 goes to item6 and entry 5 to item5, matching the ids assigned in init.
      item6.onItemBind(contextProvider, items.get(4), itemStyle);
      item5.onItemBind(contextProvider, items.get(5), itemStyle);

      if (!shownOnce) {
        shownOnce = true;
        parentView.showVisible(this);
      }
    }
    // Seven or more loaded items show the button whatever filter is active, matching the check in
    // onViewMore.
    if (this.items.size() > 6) {
      viewMoreButton.setVisibility(View.VISIBLE);
    } else {
      viewMoreButton.setVisibility(View.GONE);
    }
  }
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void init(String title, int iconId, int layoutId, int itemLayoutId) {
    setupCard(title, iconId, layoutId);
    itemStyle = itemLayoutId;
    setVisibility(GONE);

    item1 = findViewById(R.id.item1);
    item2 = findViewById(R.id.item2);
    item3 = findViewById(R.id.item3);
    item4 = findViewById(R.id.item4);
    item6 = findViewById(R.id.item6);
    item5 = findViewById(R.id.item5);

    viewMoreButton = findViewById(R.id.view_more_button);

    if (viewMoreButton != null) {
      viewMoreButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          onViewMore();
        }
      });
    }

    resetFirstShow();

    filterLayout = findViewById(R.id.filter);
    filterLabel = filterLayout.findViewById(R.id.filter_label);
    filterLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    filterIcon = filterLayout.findViewById(R.id.filter_icon);
    filterLayout.setVisibility(GONE);


      filterIcon.setImageResource(R.drawable.ic_filter);
      selectedFilter = filterPrefs.getWebPreference();
      // A missing or empty preference falls back to "All".
      if(selectedFilter == null || selectedFilter.isEmpty())
        selectedFilter = "All";
      filterLabel.setText(selectedFilter);
      filterLayout.setOnTouchListener(new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
          float x = event.getX();
          float y = event.getY();
          // Only ACTION_DOWN opens the popup; returning true consumes the rest of the gesture.
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              showFilterMenu(filterLabel,x,y);
              break;
            default:
              break;
          }
          return true;
        }
      });
      selectedFilterIndex = filterOptions.indexOf(selectedFilter);
  }
  private void showFilterMenu(TextView label, float x, float y) {
    // A choice updates the index, the label and the saved preference, then rebinds from the stored
    // unfiltered items.
    new StringListPopup(filterLayout, context, filterOptions, selectedFilterIndex, new ChoiceAdapter.OnChoiceSelectedListener() {
      @Override
      public void onItemClick(String value, int index) {
        selectedFilterIndex = index;
        selectedFilter = value;
        label.setText(selectedFilter);
        filterPrefs.setWebPreference(selectedFilter);
        bindItems(filterItems(items));
      }
    });
  }

  @Override
  public void setContextProvider(ServiceBridge contextProvider) {
    super.setContextProvider(contextProvider);
    this.contextProvider = contextProvider;
  }
  @Override
  public void onViewMore() {
    // The full, unfiltered list is passed to the launched activity.
    if (items.size() > 6) {
      Analytics.logViewMore(contextProvider.getSecondaryContext(), getSimpleName());
      ActivityViewMoreList.launch(contextProvider.getPrimaryContext(),  ViewMoreType.WEB_SUGGESTIONS, items);
    }
  }


  @Override
  public String getName() {
    // Drops the package prefix, so com.selberio.minusone.ui.cards.WebSuggestionsCard becomes
    // WebSuggestionsCard.
    String n = getClass().getName();
    n = n.substring(n.lastIndexOf(".") + 1);
    return n;
  }

  @Override
  public String getSimpleName() {
    // Also used as the analytics name, the item category and the log tag.
    return ViewMoreType.WEB_SUGGESTIONS.toString();
  }


  @Override
  public void onHidden() {

  }
}
