/*
 * Shows a drop-down list of strings under a given layout and reports the chosen item to a listener
 * the caller supplies. The constructor builds the popup window and fills a vertical RecyclerView
 * with a ChoiceAdapter given selectedIndex. It then shows the popup at once. A click is forwarded
 * and then closes the popup, except that in wide mode a click on position 0 is ignored. dismiss
 * lets the caller close it early.
 */
package app.search;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class StringListPopup {

  private View contentView;
  private LayoutInflater inflater;
  private PopupWindow popupWindow;
  private ChoiceAdapter adapter;
  /**
   * Replaced by the constructor's list, which the adapter then uses.
   */
  private ArrayList<String> items = new ArrayList<>();
  private String selectedValue = null;
  /**
   * Read by createPopup for the width and by the click filter; it is false as declared.
   */
  private boolean wideMode = false;
  private Context context;
  private ChoiceAdapter.OnChoiceSelectedListener listener;

  public StringListPopup(LinearLayout sibling, @NonNull Context context, ArrayList<String> items,
      int selectedIndex, ChoiceAdapter.OnChoiceSelectedListener listener) {
    this.context = context;
    this.listener = listener;
    this.items = items;
    setupList(sibling, selectedIndex);
  }

  private void setupList(LinearLayout sibling, int selectedIndex) {
    // Must run first, since contentView and popupWindow are read below.
    createPopup();
    RecyclerView list = contentView.findViewById(R.id.rv_popup);
    this.adapter = new ChoiceAdapter(context, items, selectedIndex, wideMode,
        new ChoiceAdapter.OnChoiceSelectedListener() {
          @Override
          public void onItemClick(String item, int pos) {
            // With wideMode false every position is forwarded; with wideMode true, position 0 does
            // nothing and the popup stays open.
            if (!wideMode || pos != 0) {
              listener.onItemClick(item, pos);
              popupWindow.dismiss();
            }
          }
        });
    list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    list.setAdapter(adapter);
    show(sibling);

  }


  private void show(LinearLayout sibling) {
    contentView.setBackground(context.getDrawable(R.drawable.round_transparent_bg));
    popupWindow.setBackgroundDrawable(new ColorDrawable(
        android.graphics.Color.TRANSPARENT));
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    //anchor below the sibling, aligned with gravity RIGHT
    popupWindow.showAsDropDown(sibling, 0, 0, 5);
  }

  private void createPopup() {
    // PopupWindow takes pixels, so the width is 350 px in wide mode and 280 px otherwise, whatever
    // the screen density.
    int width = this.wideMode ? 350 : 280;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView = inflater.inflate(R.layout.popup_list, null, false);
    popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setContentView(contentView);
  }

  public void dismiss() {
    // The check makes dismiss harmless when the popup is already closed.
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }
}
