/*
 * Binds a list of Podcast2 entries into RecyclerView rows that show an icon, a title, an author
 * and the latest episode time, in one of two layouts. Active mode shows full-size rows; passive
 * mode shrinks the icon and title, hides author and duration, and collapses the row at the
 * selected position. A tap records that position as selected and forwards it to the click
 * listener; the caller switches modes with setPassive and setSelectedPosition, then calls refresh
 * to rebind. An ExoPlayer instance is created with the adapter and released when the adapter is
 * detached from a RecyclerView.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.List;

public class PodcastAdapter extends RecyclerView.Adapter<PodcastAdapter.PodcastViewHolder> {
    private static final String TAG = PodcastAdapter.class.getSimpleName();

    private Context context;
    /**
     * Held by reference, so changes the caller makes show up after refresh.
     */
    private List<Podcast2> podcasts;
    private PodcastClickListener listener;
    boolean paused = false;
    private SimpleExoPlayer player;
    /**
     * Used only to build the player.
     */
    TrackSelector trackSelector = new DefaultTrackSelector();
    SharedPreferences preferences;
    int currentPos = -1;
    /**
     * False means the active layout; every bind reads it, so a change needs refresh to reach rows
     * already on screen.
     */
    boolean passive = false;
    /**
     * The position that is collapsed in passive mode; -1 matches no row, so nothing is hidden
     * until a selection is made.
     */
    int selectedPos = -1;
    private Resources resources;

    public PodcastAdapter(Context context, List<Podcast2> podcasts, PodcastClickListener listener) {
        this.context = context;
        this.podcasts = podcasts;
        this.listener = listener;

        resources = context.getResources();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Created up front so the player exists before the first attach; onAttachedToRecyclerView
        // builds a new one after a detach has released it.
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(context,trackSelector);
        }
    }

    @NonNull
    @Override
    public PodcastViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PodcastViewHolder(LayoutInflater.from(context).inflate(R.layout.row_search_results_podcast,viewGroup,false));
    }

    public void refresh() {
        // Rebinds every row; needed after setPassive, setSelectedPosition or list changes, since
        // none of these notify the RecyclerView on their own.
        notifyDataSetChanged();
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
    }

    public void setSelectedPosition(int position) {
        selectedPos = position;
    }

    @Override
    public void onBindViewHolder(@NonNull final PodcastViewHolder holder, final int position) {
        // Stops the bind when the list is empty; getItemCount already reports zero in that case.
        if(podcasts.size()<=0)
            return;

        // Both branches set visibility, layout params, padding, background and sizes, because a
        // recycled holder keeps whatever its last bind left, e.g. a collapsed row reused at
        // another position.
        if(passive){
            // In passive mode the selected item is collapsed out of the list
            if(position == selectedPos){
                holder.row.setVisibility(View.GONE);
                // A 0x0 size together with GONE keeps the row from taking any space in the list.
                holder.row.setLayoutParams(new RecyclerView.LayoutParams(0,0));
            }else{
                holder.row.setVisibility(View.VISIBLE);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,RecyclerView.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.podcast_margin_bottom);
                layoutParams.setMarginStart(resources.getDimensionPixelSize(R.dimen.podcast_margin_start));
                layoutParams.setMarginEnd(resources.getDimensionPixelSize(R.dimen.podcast_margin_end));
                holder.row.setPadding(0,0,0,resources.getDimensionPixelSize(R.dimen.podcast_padding_bottom));
                holder.row.setLayoutParams(layoutParams);
            }
            // Passive rows use the smaller background and the passive dimensions for icon and
            // title.
            holder.row.setBackground(resources.getDrawable(R.drawable.rounded_corner_podcast_small));
            int listDimen = resources.getDimensionPixelSize(R.dimen.podcast_passive_list_dimen);
            int titleDimen = resources.getDimensionPixelSize(R.dimen.podcast_passive_title_dimen);
            float textSize = resources.getDimension(R.dimen.podcast_passive_title_text);
            ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) holder.icon.getLayoutParams();
            iconParams.width = listDimen;
            iconParams.height = listDimen;
            ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) holder.title.getLayoutParams();
            titleParams.width = titleDimen;
            titleParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            // getDimension already returns pixels for the current density, so the size is set in
            // px so that it is not scaled twice.
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

            // Author and duration are hidden in passive mode; the active branch shows them again.
            holder.source.setVisibility(View.GONE);
            holder.duration.setVisibility(View.GONE);
        }else {
            holder.row.setVisibility(View.VISIBLE);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,RecyclerView.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.podcast_margin_bottom);
            layoutParams.setMarginStart(resources.getDimensionPixelSize(R.dimen.podcast_margin_start));
            layoutParams.setMarginEnd(resources.getDimensionPixelSize(R.dimen.podcast_margin_end));
            holder.row.setPadding(0,0,0,resources.getDimensionPixelSize(R.dimen.podcast_padding_bottom));
            holder.row.setLayoutParams(layoutParams);
            holder.row.setBackground(resources.getDrawable(R.drawable.rounded_corner_podcast));
            int listDimen = resources.getDimensionPixelSize(R.dimen.podcast_active_list_dimen);
            int titleDimen = resources.getDimensionPixelSize(R.dimen.podcast_active_title_dimen);
            float textSize = resources.getDimension(R.dimen.podcast_active_title_text);
            ConstraintLayout.LayoutParams iconParams = (ConstraintLayout.LayoutParams) holder.icon.getLayoutParams();
            iconParams.width = listDimen;
            iconParams.height = listDimen;
            ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) holder.title.getLayoutParams();
            titleParams.width = titleDimen;
            titleParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);


            holder.source.setVisibility(View.VISIBLE);
            holder.duration.setVisibility(View.VISIBLE);
        }
        final Podcast2 podcast = podcasts.get(position);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured at bind time; the new selection changes rows only
                // once they are rebound.
                selectedPos = position;
                listener.onItemClick(position);

            }
        };

        String id =podcast.getTitle();
        String desc =podcast.getAuthor();
        String duration =podcast.getLatestEpisodeTime();
        String url =podcast.getUrl();

        // Center-crops the image and rounds only the top-left and top-right corners by 6 px,
        // leaving the bottom corners square.
        ImageLoader2.loadImageWithOptions(context,holder.icon,podcast.getImage(),new RequestOptions().transform(new CenterCrop(),new GranularRoundedCorners(6.0f, 6.0f,0.0f,0.0f)));

        holder.row.setOnClickListener(onClickListener);

        // The podcast URL is stored in the row's tag for code that receives the view.
        holder.row.setTag(url);

        holder.title.setText(id);
        holder.source.setText(desc);
        holder.duration.setText(duration);
        int pos = preferences.getInt("lastPos",-1);

        Log.d(TAG, "onBindViewHolder: pos : "+position);
        holder.row.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Builds a new player if a detach released the previous one.
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(context,trackSelector);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Frees the player's resources; setting the field to null lets a later attach build a new
        // player.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Looks up the child views once per inflated row, so bind does not call findViewById.
     */
    class PodcastViewHolder extends RecyclerView.ViewHolder{
        private View row;
        private ImageView icon;
        private TextView title;
        private ImageView playButton;
        private TextView source;
        private TextView duration;

        PodcastViewHolder(@NonNull View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.row);
            icon = itemView.findViewById(R.id.rsr_icon);
            title = itemView.findViewById(R.id.rsr_text);
            playButton = itemView.findViewById(R.id.playBtn);
            source = itemView.findViewById(R.id.rsr_source);
            duration = itemView.findViewById(R.id.rsr_duration);
        }
    }

}
