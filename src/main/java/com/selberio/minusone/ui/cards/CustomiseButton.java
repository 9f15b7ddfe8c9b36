/*
 * A widget that, once given its service bridge, inflates a header whose overflow button opens a
 * full-screen popup for reordering the stored card list. loadCards reads the stored list and keeps
 * all of it in cardItems. It hands only the middle part to a draggable RecyclerView. The Done
 * button rebuilds the full list from the first two stored cards, the reordered middle and the last
 * two, logs the order, saves it under the same key and asks the parent view to redraw all cards.
 * setContextProvider must run before anything else, since it sets prefs and inflates the layout,
 * and setParent must run before Done is pressed.
 */
package com.selberio.minusone.ui.cards;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.selberio.minusone.R;
import com.selberio.minusone.model.CardItem;
import com.selberio.minusone.partner.ui.MinusOneView;
import com.selberio.plusi.content_provider.Wallpaper;
import com.selberio.plusi.content_provider.network.REST;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.search.Analytics;
import app.search.CardAdapter;
import app.search.DragCallback;
import app.search.MinusOneWidget;
import app.search.PreferenceStore;
import app.search.ServiceBridge;

public class CustomiseButton extends LinearLayout implements MinusOneWidget {
    /**
     * Only read by updateEditMode, to report whether a call changed it.
     */
    private boolean editMode = false;
    private MinusOneView minusOneView;
    ServiceBridge contextProvider;
    private CardAdapter adapter;
    private ItemTouchHelper touchHelper;
    private PreferenceStore prefs;
    /**
     * The full stored list from the last loadCards call; the Done handler takes the fixed leading
     * and trailing cards from it.
     */
    private List<CardItem> cardItems = new ArrayList<>();
    private RecyclerView cardList;

    public CustomiseButton(Context context) {
        this(context,null, 0);
    }

    public CustomiseButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomiseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setContextProvider(ServiceBridge contextProvider) {
        this.contextProvider = contextProvider;
        // prefs is first set here, so loadCards and the Done handler depend on this method having
        // run.
        prefs = PreferenceStore.getInstance(contextProvider.getPrimaryContext());
        inflate(contextProvider.getPrimaryContext(), R.layout.card_customise, this);
        findViewById(R.id.more_vert).setOnClickListener(v -> {
            Analytics.logViewMore(contextProvider.getSecondaryContext(), getSimpleName());
            showCustomisePopup(v);
        });
    }

    private void showCustomisePopup(View view) {
        LayoutInflater inflater = (LayoutInflater) contextProvider.getPrimaryContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.popup_customise, null, false);
        final PopupWindow popupWindow =
                new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(popupView);
        // The translucent drawable fills the window area behind the content, which matches the
        // parent in both directions.
        popupWindow.setBackgroundDrawable(contextProvider.getPrimaryContext().getResources().getDrawable(R.drawable.translucent_black));
        popupView.setBackground(contextProvider.getPrimaryContext().getDrawable(R.drawable.popup_background));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        cardList = popupView.findViewById(R.id.card_list);
        // Each opening rebuilds the adapter from storage, so a reorder that is not confirmed with
        // Done is gone the next time the popup opens.
        adapter = new CardAdapter(loadCards("0"), getContext());

        // This replaces the background set a few lines above, so the popup shows the wallpaper.
        popupView.setBackground(Wallpaper.getWallpaper(contextProvider.getPrimaryContext()));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(contextProvider.getPrimaryContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cardList.setLayoutManager(linearLayoutManager);

        // DragCallback is given the adapter, and Done reads the resulting order back through
        // adapter.getCards.
        DragCallback callback = new DragCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(cardList);
        cardList.setAdapter(adapter);

        popupView.findViewById(R.id.btn_done).setOnClickListener(v -> {
            List<CardItem> adapterCardItem = adapter.getCards();
            List<CardItem> updatedCards = new ArrayList<>();
            // the first two and the last two cards are fixed and not shown in the list
            updatedCards.addAll(cardItems.subList(0, Math.min(2, cardItems.size())));
            for (CardItem cardItem : adapterCardItem) {
                updatedCards.add(cardItem);
            }
            // With six stored cards this takes indexes 4 and 5. With three it takes only index 2,
            // because the start is at least min(2, size). With two or fewer it takes nothing, so
            // no card is added twice.
            updatedCards.addAll(cardItems.subList(Math.max(Math.min(2, cardItems.size()), cardItems.size()-2), cardItems.size()));
            String order = "";
            // Joins the names with commas and no trailing comma; cards A, B and C give "A,B,C".
            for (int i = 0; i<updatedCards.size();i++) {
                if (i == updatedCards.size() - 1) {
                    order += updatedCards.get(i).getName();
                } else {
                    order += updatedCards.get(i).getName() + ",";
                }
            }
            Analytics.logCustomizeOrder(contextProvider.getSecondaryContext(), order);
            // loadCards reads this same key, so the next popup opens in this order.
            prefs.saveString("_CARD_ITEMS", REST.getGson().toJson(updatedCards));
            // minusOneView stays null until setParent has been called.
            minusOneView.showAllViews(contextProvider.getPrimaryContext(), true);
            popupWindow.dismiss();
        });
        popupView.findViewById(R.id.btn_back).setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        popupView.findViewById(R.id.btn_close).setOnClickListener(v -> popupWindow.dismiss());
        // PopupWindow applies these flags when it is shown, so they must be set before
        // showAtLocation; a focusable popup also receives key presses such as Back.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // The x and y offsets are the root view's current scroll position.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, getRootView().getScrollX(), getRootView().getScrollY());
    }

    @Override
    public void onStateChanged(boolean opening, boolean animated) {

    }

    @Override
    public int getPriority(boolean opening) {
        return 1;
    }

    @Override
    public boolean updateEditMode(boolean editMode) {
        // Returns true only when the value differs from the stored one: false then true gives
        // true, true then true gives false.
        final boolean editModeChanged = (editMode != this.editMode);
        this.editMode = editMode;

        return editModeChanged;
    }

    @Override
    public String getSimpleName() {
        return "CUSTOMIZE";
    }

    @Override
    public void setParent(MinusOneView minusOneView) {
        this.minusOneView = minusOneView;
    }

    /**
     * The first two and last two stored cards are cut off. For example, six stored cards return
     * the ones at index 2 and 3; four or fewer return none.
     */
    protected List<CardItem> loadCards(String cardItemsJson) {
        Type listType = new TypeToken<List<CardItem>>() {}.getType();
        // When nothing is stored, the default "[]" parses to an empty list, so the sublist below
        // is empty too.
        List<CardItem> appConfJson = REST.getGson().fromJson(prefs.readText("_CARD_ITEMS", "[]"), listType);
        cardItems = appConfJson;
        List<CardItem> cards = appConfJson.subList(Math.min(2, appConfJson.size()), Math.max(Math.min(2, appConfJson.size()), appConfJson.size()-2));
        // This iterates a sublist view of cardItems, so a card removed through it is also deleted
        // from cardItems and left out of the list saved on Done.
        Iterator<CardItem> iterator = cards.iterator();
        while (iterator.hasNext()) {
            CardItem cardItem = iterator.next();
            // BalanceAnalyticsCard is dropped when "com.selberio.riba.ui" is missing or disabled.
            if (cardItem.getPackageName().equalsIgnoreCase("com.selberio.minusone.ui.cards.BalanceAnalyticsCard")
                    && !isPackageEnabled("com.selberio.riba.ui", getContext().getPackageManager())){
                iterator.remove();
            }
        }
        Log.e("Card List update", cards.toString());
        return cards;
    }

    private boolean isPackageEnabled(String packageName, PackageManager mPackageManager) {
        boolean isPackageEnabled = true;
        try {
            // Returns false for a package that is installed but disabled, and also for one that is
            // not installed.
            isPackageEnabled = mPackageManager.getPackageInfo(packageName, 0).applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            isPackageEnabled = false;
        }
        return isPackageEnabled;
    }

}
