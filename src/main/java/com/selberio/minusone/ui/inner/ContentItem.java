/*
 * Tile view that inflates content_item into itself, stacks its children vertically and centres
 * them horizontally. It keeps the icon and item_title children for code in the same package. The
 * shorter constructors delegate with null attributes and style 0.
 */
package com.selberio.minusone.ui.inner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media.R;

public class ContentItem extends LinearLayout {
  ImageView icon;
  TextView title;

  public ContentItem(Context context) {
    this(context, null, 0);
  }

  public ContentItem(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ContentItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflate(context, R.layout.content_item, this);

    setGravity(Gravity.CENTER_HORIZONTAL);
    setOrientation(VERTICAL);

    icon = findViewById(R.id.icon);
    title = findViewById(R.id.item_title);
  }
}
