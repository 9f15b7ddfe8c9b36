/*
 * Binds video items into RecyclerView rows that show a thumbnail and a title parsed from HTML, and
 * reports taps to a click listener by row position. The item list is held by reference, so the
 * caller changes it and then calls refresh to rebind. Each row holder also fits its title's
 * maximum line count to the height the layout gives it.
 */
package app.search;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selberio.searchdemo.search.model.VideoItem;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private Context context;
    private VideoClickListener listener;
    /**
     * Owned by the caller; read on every bind and item count.
     */
    private List<VideoItem> videos;
    private int placeholderColor = R.color.light_gray;

    public VideoAdapter(Context context, List<VideoItem> videos, VideoClickListener listener) {
        this.videos = videos;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.row_search_videos,viewGroup,false));
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoViewHolder holder, final int position) {
        if(videos.size()<=0)
            return;
        final VideoItem videoItem = videos.get(position);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always reports an empty id, so the listener must find the video by position.
                listener.onVideoClick("", position);
            }
        };

        // A null item skips the view updates below and gets only the click listener.
        if(videoItem != null) {
            // Html.fromHtml turns tags and entities in the title into styled text, e.g. '&amp;'
            // shows as '&'.
            holder.title.setText(Html.fromHtml(videoItem.getVideoTitle()));
            String thumbUrl = videoItem.getThumbnailUrl();
            ImageLoader2.loadImageOrDefault(context,holder.thumbnail,thumbUrl,null);
            // Set visible on every bind because holders are reused.
            holder.playButton.setVisibility(View.VISIBLE);

        }
        holder.row.setOnClickListener(onClickListener);

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        private View row;
        private ImageView thumbnail;
        private TextView title;
        private ImageView playButton;


        VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            row = itemView.findViewById(R.id.row);
            thumbnail = itemView.findViewById(R.id.video_image);
            title = itemView.findViewById(R.id.video_title);
            playButton = itemView.findViewById(R.id.playBtn);

            // Fit the title's line count to the height it was laid out with
            title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Integer division rounds down to whole lines, e.g. a 130 px height with a 40
                    // px line height gives 3; the listener is never removed, so this runs again on
                    // every layout pass.
                    int lines = title.getHeight() / title.getLineHeight();
                    // setMaxLines lays the title out again, which calls this listener again.
                    if (title.getMaxLines() != lines) {
                        title.setMaxLines(lines);
                    }
                }
            });
        }
    }
}
