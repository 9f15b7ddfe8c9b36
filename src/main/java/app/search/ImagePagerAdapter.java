/*
 * Supplies a ViewPager with one inflated image page per item in a list. Each page is built in
 * instantiateItem and used as its own key, so isViewFromObject compares views directly.
 * getItemPosition returns POSITION_NONE, so after notifyDataSetChanged the pager rebuilds every
 * page instead of keeping old ones.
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

import com.selberio.searchdemo.search.model.ImageItem;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ImageItem> images;
    private String tag = "ImagePagerAdapter";

    public ImagePagerAdapter(Context context, List<ImageItem> images) {
        this.images = images;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Reads the list size live, so changes to the list take effect once the pager is notified.
        return this.images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.pager_item_image, container, false);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageView);
        ImageItem item = images.get(position);
        // The item's image title is the only thing passed to the image loader.
        ImageLoader2.loadImageOrDefault(context, imageView, item.getImageTitle(), null);
        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the pager_item_image layout's root to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
