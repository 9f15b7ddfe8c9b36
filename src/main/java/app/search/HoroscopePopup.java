/*
 * Shows a drop-down popup under a given layout that lets the user make the current horoscope sign
 * the default. The constructor stores its inputs and then builds, binds and shows the popup, so
 * creating an instance is all it takes to display it. The switch starts checked when the
 * response's id equals the stored default sign. Turning it on saves that id and logs an analytics
 * event, turning it off stores -1, and any change dismisses the popup. A radio group in the layout
 * is cleared and hidden.
 */
package app.search;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selberio.minusone.model.response.HoroscopeResponse;
import com.selberio.plusi.utils.Utility;

public class HoroscopePopup {

  private RadioGroup radioGroup;
  private LayoutInflater inflater;
  private View contentView;
  private Switch toggle;
  private PopupWindow popupWindow;
  private Context context;
  /**
   * Sign being offered; may be null, in which case the switch keeps its layout state and turning
   * it on saves nothing.
   */
  private HoroscopeResponse  response;
  private String language;
  private PreferenceStore userStore;

  public HoroscopePopup(LinearLayout sibling, String language, HoroscopeResponse response, @NonNull Context context) {
    this.context = context;
    this.response = response;
    this.language = language;
    // Must be set before createPopup, because bindViews reads the stored default sign.
    userStore = PreferenceStore.getInstance(context);
    createPopup(sibling);
  }

  private void showPopup(LinearLayout sibling) {
    contentView.setBackground(context.getDrawable(R.drawable.round_transparent_bg));
    popupWindow.setBackgroundDrawable(new ColorDrawable(
            android.graphics.Color.TRANSPARENT));
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    //anchor below the sibling, aligned with gravity RIGHT
    popupWindow.showAsDropDown(sibling, 0, 0, 5);
  }

  private void createPopup(LinearLayout sibling) {
    // The layout is inflated with no parent, so the popup's size comes from the WRAP_CONTENT
    // values passed to PopupWindow.
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView = inflater.inflate(R.layout.popup_horoscope, null, false);
    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setContentView(contentView);
    bindViews();
    showPopup(sibling);
  }


  private void bindViews() {
    TextView title = contentView.findViewById(R.id.horoscope_set_default);
    // The label comes from resources localized to the given language rather than the device
    // locale.
    title.setText(
            Utility.getLocalizedResources(
                    context,
                    Utility.getLanguageCode(
                            language
                    ))
                    .getText(
                    R.string.set_as_default)
                    .toString());
    toggle = contentView.findViewById(R.id.horoscope_set_default_switch);

    // Set before the listener is attached, so this initial state neither saves a sign nor
    // dismisses the popup.
    if(response !=null)
     toggle.setChecked(response.id==userStore.getHoroscopeDefaultSign());
    
    toggle = contentView.findViewById(R.id.horoscope_set_default_switch);
    
    toggle.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
              @Override
              public void onCheckedChanged(CompoundButton compoundButton, boolean send) {
                // Saves only when turned on with a response present; turned on with a null
                // response, nothing is stored but the popup still closes.
                if (send && response != null) {
                  userStore.setHoroscopeDefaultSign(response.id);
                  Analytics.logHoroscopeDefaultSign(context, response.getsunSign(context));
                } else if (!send) {
                  // Turning off drops the response and writes -1 in place of a sign id.
                  response = null;
                  userStore.setHoroscopeDefaultSign(-1);
                }
                // Any change, even one that saves nothing, closes the popup.
                popupWindow.dismiss();
              }
            });
  
  
    radioGroup = contentView.findViewById(R.id.fortune_category_group);
    radioGroup.clearCheck();
    
    radioGroup.setOnCheckedChangeListener(
        new android.widget.RadioGroup.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
            RadioButton rb = (RadioButton) group.findViewById(checkedId);
          }
        });
    // Hidden after clearing, so no category choice is shown.
    radioGroup.setVisibility(View.GONE);
  }

}
