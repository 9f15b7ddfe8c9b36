/*
 * Feeds a ViewPager one page per MediaRecord, each page an image loaded from the record's icon
 * URL. Tapping the image opens the record's summary as a URI with ACTION_VIEW, but only while
 * ApiUtils reports a network connection. Each page's root view also serves as its key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GamesPagerAdapter extends PagerAdapter {

    private List<MediaRecord> pages;
    private Context context;
    private LayoutInflater inflater;

    public GamesPagerAdapter(Context context, List<MediaRecord> pages) {
        this.pages = pages;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast expects the pager_item_game root to be a LinearLayout; any other root type
        // would throw ClassCastException here.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
     return   view == object;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        //initialize view from pager item ui
      View  view = inflater.inflate(R.layout.pager_item_game,container,false);
      ImageView imageView = view.findViewById(R.id.imageView);

        ImageLoader2.loadImage(context,imageView,pages.get(position).getIconUrl(),16);
      // The listener captures this page's position, so a tap opens the record at that index of the
      // list.
      imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
               openGame(position);
          }
      });

      //add view to container
        container.addView(view);


        return view;
    }

    private void openGame(int position) {
        if(ApiUtils.isNetworkConnected(context)){
            // Any failure, including no handler for the URI, is printed and swallowed, so the tap
            // has no effect.
            try{
                String gameLink = pages.get(position).getSummary();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gameLink));
                context.startActivity(intent);
            } catch(Exception e){
                e.printStackTrace();
            }
        }else{
            Log.d("GamesPagerAdapter", "openGame: no internet");
        }
    }

}
