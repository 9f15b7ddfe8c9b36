/*
 * Shows a two-line address header: a page title above the host part of a URL, with a padlock icon
 * before the host when the URL scheme is https. Both lines start hidden. Each setter shows its
 * line only for non-empty text, and hides it again for null or empty input. The padlock drawable
 * is loaded on first need and then reused.
 */
package app.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class AddressBarView extends LinearLayout {
	/**
	 * Null until the first https subtitle is set, then reused for every later https subtitle.
	 */
	private Drawable padlockIcon;
	private TextView subtitleView;
	private TextView titleView;

	public AddressBarView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Loads the drawable only while the cache is empty, so if loading returns null it is tried
	 * again on the next call.
	 */
	private Drawable getPadlockDrawable() {
		if (this.padlockIcon == null) {
			Drawable drawable = DrawableUtils.getDrawable(getContext(), com.facebook.ads.internal.util.s.BROWSER_PADLOCK);
			this.padlockIcon = drawable;
		}
		return this.padlockIcon;
	}

	private void initViews() {
		// Converts the 5dp icon gap to pixels: at density 2.0 the padding is 10px.
		float scale = getResources().getDisplayMetrics().density;
		setOrientation(LinearLayout.VERTICAL);
		this.titleView = new TextView(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams .WRAP_CONTENT);
		this.titleView.setTextColor(Color.BLACK);
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
		this.titleView.setEllipsize(TruncateAt.END);
		this.titleView.setSingleLine(true);
		// Hidden at first so an empty bar takes no vertical space until setTitle gets text.
		this.titleView.setVisibility(View.GONE);
		addView(this.titleView, params);
		this.subtitleView = new TextView(getContext());
		LayoutParams subTitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.subtitleView.setAlpha(0.5f);
		this.subtitleView.setTextColor(Color.BLACK);
		this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
		// Space between the padlock and the host text.
		this.subtitleView.setCompoundDrawablePadding((int) (5.0f * scale));
		this.subtitleView.setEllipsize(TruncateAt.END);
		this.subtitleView.setSingleLine(true);
		this.subtitleView.setVisibility(View.GONE);
		addView(this.subtitleView, subTitleParams);
	}

	public void setSubtitle(String subTitle) {
		if (TextUtils.isEmpty(subTitle)) {
			this.subtitleView.setText(null);
			this.subtitleView.setVisibility(View.GONE);
		} else {
			Uri uri = Uri.parse(subTitle);
			this.subtitleView.setText(uri.getHost());
			// Uses the relative start slot, so the padlock sits left of the text in left-to-right
			// layouts and right of it in right-to-left ones; passing null clears an earlier
			// padlock.
			this.subtitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(
					"https".equals(uri.getScheme()) ? getPadlockDrawable() : null, null, null, null);
			this.subtitleView.setVisibility(View.VISIBLE);
		}
	}

	public void setTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			this.titleView.setText(null);
			this.titleView.setVisibility(View.GONE);
			return;
		}
		this.titleView.setText(title);
		this.titleView.setVisibility(View.VISIBLE);
	}
}
