/*
 * RecyclerView adapter showing ImageItem rows inflated from row_search_images. Each row's image is
 * loaded from the item's path through ImageLoader2. A click calls the listener with the item's
 * title and position. The list is kept by reference, so callers change it in place and call
 * refresh to rebind.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selberio.searchdemo.search.model.ImageItem;

import java.util.List;

public class SearchImageAdapter extends RecyclerView.Adapter {

    private List<ImageItem> images;
    private Context context;
    private OpenListener listener;
    private int noImage = R.color.light_gray;


    public SearchImageAdapter(Context context, List<ImageItem> imagesList, OpenListener openListener) {
        this.images = imagesList;
        this.context = context;
        this.listener = openListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // There is one view type, so the viewType argument is passed on and not used to choose a
        // layout.
        return createImageViewHolder(viewGroup, i);
    }


    /**
     * Rebinds every visible row without item-level change events, so any insert, removal or edit
     * to the shared list needs this call.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createImageViewHolder makes every holder of this adapter.
        bindImage((ImageViewHolder) holder, position);
    }


    public void bindImage(@NonNull SearchImageAdapter.ImageViewHolder holder, final int position)  {

        if (images.size() <= 0) return;
        final ImageItem item = images.get(position);

        String imagePath = item.getImagePath();
        String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);

        // The listener captures the position from bind time. If items shift without a rebind,
        // clicks report the old index.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpen(item.getImageTitle(), position);
            }
        };

        if (null != item)
            ImageLoader2.loadImageOrDefault(context, holder.imageView, imagePath, null);

        holder.rowView.setOnClickListener(onClickListener);
    }


    @Override
    public int getItemCount() {
        return images.size();
    }

    public ImageViewHolder createImageViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving attachment to RecyclerView.
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.row_search_images, viewGroup, false));
    }

    /**
     * Looks up the row and image views once at creation, so binds don't search the view tree.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private View rowView;
        private ImageView imageView;


        ImageViewHolder(View itemView) {
            super(itemView);
            rowView = itemView.findViewById(R.id.row);
            imageView = itemView.findViewById(R.id.imageItem);
        }
    }
}
