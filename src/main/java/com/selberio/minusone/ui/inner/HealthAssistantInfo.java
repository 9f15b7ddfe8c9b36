/*
 * Row with a styled tag label beside a message, laid out horizontally and centred vertically.
 * setInfo styles the label from a Type's tag text and background drawable, sets the message, and
 * returns this so calls can be chained.
 */
package com.selberio.minusone.ui.inner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.appnext.R;

public class HealthAssistantInfo extends LinearLayout {

  TextView label;

  TextView message;

  public HealthAssistantInfo(Context context) {
    this(context, null, 0);
  }

  public HealthAssistantInfo(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HealthAssistantInfo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    inflate(context, R.layout.health_assistant_info, this);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);

    label = findViewById(R.id.label);
    message = findViewById(R.id.text);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Adds a 6-pixel bottom margin after XML inflation; the parent must provide LinearLayout
    // params for this cast.
    LayoutParams lp = (LayoutParams)getLayoutParams();
    lp.setMargins(0, 0, 0, 6);
    setLayoutParams(lp);
  }

  public HealthAssistantInfo setInfo(Type type, String message) {
    label.setBackground(getResources().getDrawable(type.drawable));
    label.setText(type.tag);
    this.message.setText(message);
    return this;
  }

  /**
   * Each constant pairs the label text with its background drawable.
   */
  public enum Type {
    PRO("Pros", R.drawable.health_info_pro),
    CON("Cons", R.drawable.health_info_con),
    TIP("Tip", R.drawable.health_info_tip);

    private final String tag;

    private final @DrawableRes
    int drawable;

    Type(String tag, int drawable) {
      this.tag = tag;
      this.drawable = drawable;
    }
  }
}
