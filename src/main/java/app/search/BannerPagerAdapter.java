/*
 * Supplies the pages of a ViewPager banner carousel, one page per RecommendationItem in the list
 * given at construction. Each page is inflated from page_banner_item, and Picasso loads its image
 * with rounded corners. A tap on the image reports the item and its position to the callback. The
 * pager adds each page to its container in instantiateItem and removes it in destroyItem, using
 * the returned view itself as the page key.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.selberio.minusone.model.RecommendationItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    public interface OnRecommendationClickListener {
        void onItemClick(RecommendationItem item, int position);
    }

    private String tag = "GamezopPagerAdapter";
    private List<RecommendationItem> items;
    private Context context;
    private OnRecommendationClickListener listener;


    private LayoutInflater inflater;

    public BannerPagerAdapter(Context context, List<RecommendationItem> items, OnRecommendationClickListener callback) {
        this.items = items;
        this.context = context;
        this.listener = callback;
        //We need to create a layout inflater to display the items..
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The key returned by instantiateItem is the page view, so an identity comparison is
        // enough.
        return (view == o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup group, final int position) {

        RecommendationItem item = items.get(position);
        View v = inflater.inflate(R.layout.page_banner_item, group, false);

        ImageView thumbImage = (ImageView) v.findViewById(R.id.image);
        Picasso.with(context).load(item.getBannerUrl())
                .transform(new CornerTransform(context, R.dimen.banner_corner_radius))
                .fit().into(thumbImage);



        thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The item is looked up again from the shared list at tap time, using the position
               // captured when the page was built.
               listener.onItemClick(items.get(position), position);
            }
        });

        group.addView(v);
        return v;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LinearLayout layout = (LinearLayout) object;
        container.removeView(layout);
    }
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and rebuild all pages on
        // notifyDataSetChanged, so changes to the list show up.
        return PagerAdapter.POSITION_NONE;
    }
}
