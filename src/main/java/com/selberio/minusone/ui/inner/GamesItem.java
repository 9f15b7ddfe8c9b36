/*
 * Game tile: render loads the banner image with Picasso into the icon, sets the title and makes a
 * tap call onItemClick. onItemBind is the RecommendationListener entry point and renders with the
 * provider's primary context. A click logs analytics, then opens targets that pass a string check
 * inside NewsWebActivity, and every other target with an ACTION_VIEW intent.
 */
package com.selberio.minusone.ui.inner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media.R;

import com.selberio.minusone.model.RecommendationItem;
import com.selberio.minusone.provider.news.NewsWebActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.search.Analytics;
import app.search.RecommendationListener;
import app.search.ServiceBridge;

public class GamesItem extends LinearLayout implements RecommendationListener {
  ImageView icon;
  TextView title;

  public GamesItem(Context context) {
    this(context, null, 0);
  }

  public GamesItem(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GamesItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflate(context, R.layout.games_item, this);

    setGravity(Gravity.CENTER_HORIZONTAL);
    setOrientation(VERTICAL);

    icon = findViewById(R.id.icon);
    title = findViewById(R.id.item_title);


  }

  public void render(final Context context, final RecommendationItem item, int errorDrawable) {
    // fit() scales the image to the measured size of the icon view; a placeholder is shown during
    // loading only when errorDrawable is nonzero.
    RequestCreator rc = Picasso.with(context).load(item.getBannerUrl()).fit();
    Log.d("Games URL: ", item.toString());
    if (errorDrawable != 0) {
      rc.placeholder(getContext().getDrawable(errorDrawable));
    }
    rc.into(icon);

    title.setText(item.getTitle());

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        onItemClick(item);
      }
    });
  }

  @Override
  public void onItemClick(RecommendationItem item) {
    Analytics.logNewsClick(getContext(), item.category, null, item.title);

    try {
      Intent intent;
      String s = item.getTarget();
      // Matching targets open in the app with the close button turned off; the others go to
      // whichever activity handles the URI.
      if (s.contains("gamezop")) {
        intent = new Intent(getContext(), NewsWebActivity.class);
        intent.putExtra("URL_EXTRA", s);
        intent.putExtra("SHOW_CLOSE_BUTTON_EXTRA", false);
      } else {
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getTarget()));
      }

      // NEW_TASK lets a non-activity context start the activity; CLEAR_TASK empties that task
      // first.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      getContext().startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onItemBind(ServiceBridge contextProvider, RecommendationItem item, int errorDrawable) {
    render(contextProvider.getPrimaryContext(), item, errorDrawable);
  }
}
