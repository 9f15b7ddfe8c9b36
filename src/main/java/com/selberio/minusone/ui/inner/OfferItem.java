/*
 * Offer tile that uses the description as the heading, shows the upper-cased title plus the
 * display URL as the subtitle, and loads an icon and a banner. onItemBind renders with the
 * secondary context. A tap logs analytics and opens the target with ACTION_VIEW in a new, cleared
 * task.
 */
package com.selberio.minusone.ui.inner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media.R;

import com.selberio.minusone.model.RecommendationItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.search.Analytics;
import app.search.RecommendationListener;
import app.search.ServiceBridge;

public class OfferItem extends LinearLayout implements RecommendationListener {
  private ImageView image;
  private TextView title;
  private TextView subtitle;

  public OfferItem(Context context) {
    this(context, null, 0);
  }

  public OfferItem(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public OfferItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflate(context, R.layout.offer_item, this);
    image = findViewById(R.id.icon);
    title = findViewById(R.id.offer_title);
    subtitle = findViewById(R.id.subtitle);
  }

  public void render(final Context context, final RecommendationItem item, int errorDrawable) {
    title.setText(item.getContentDesc());
    // Example: title "Shoes" with DUrl "abc" gives "SHOES  |  abc"; a null or empty DUrl leaves
    // only "SHOES".
    if (item.getDUrl()!=null && !item.getDUrl().isEmpty())
    subtitle.setText(item.getTitle().toUpperCase() + "  |  " + item.getDUrl());
    else  subtitle.setText(item.getTitle().toUpperCase());

    // The icon is scaled to fit inside its view without cropping; the placeholder applies only to
    // this icon request.
    RequestCreator rc = Picasso.with(context).load(item.getIconUrl()).fit().centerInside();
    if (errorDrawable != 0) {
      rc.placeholder(getContext().getDrawable(errorDrawable));
    }


    rc.into(image);
    ImageView imageupldte = findViewById(R.id.image);
    // The banner goes into the separate image child, with no placeholder and no fit.
    Picasso.with(context).load(item.getBannerUrl()).into(imageupldte);
    Log.e("Offers Item: ", item.toString());
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        onItemClick(item);
      }
    });
  }

  @Override
  public void onItemBind(ServiceBridge contextProvider, RecommendationItem item, int errorDrawable) {
    render(contextProvider.getSecondaryContext(), item, errorDrawable);
  }

  @Override
  public void onItemClick(RecommendationItem item) {
    Analytics.logNewsClick(getContext(), item.getCategory(), null, item.getTitle());
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getTarget()));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      getContext().startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
