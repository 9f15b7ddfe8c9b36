/*
 * ImageView that calls one optional listener after each setImageBitmap, so an owner can react when
 * a bitmap is set. Other setters such as setImageDrawable are not overridden and do not notify it.
 */
package com.selberio.minusone.ui.inner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class RIBAImageView extends ImageView {
  private ImageChangeListener onChange;

  public RIBAImageView(Context context) {
    this(context, null, 0);
  }

  public RIBAImageView(Context context, @Nullable AttributeSet attrs) {
    // Calls super directly, so views built through this constructor skip the setFocusable(false)
    // done by the three-argument one.
    super(context, attrs, 0);
  }

  public RIBAImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    setFocusable(false);
  }

  public void setOnImageChangeListener(ImageChangeListener listener) {
    // Replaces any earlier listener; passing null turns notification off.
    onChange = listener;
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);

    // The listener runs after the bitmap is already set on the view.
    if (onChange != null) {
      onChange.onImageChanged();
    }
  }

  public interface ImageChangeListener {
    void onImageChanged();
  }
}
