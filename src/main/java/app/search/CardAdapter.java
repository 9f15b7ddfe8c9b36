/*
 * Backs a reorderable list of cards. Each row shows an icon and a title chosen by the card's name,
 * and the adapter also serves as the DragListener for DragCallback. The adapter keeps the caller's
 * list itself, so drags reorder that list in place and getCards hands back the same object. While
 * a drag runs, onItemMoved shifts the card one step at a time and rewrites the sequence of each
 * card in the moved range. onDragEnded then writes the dropped card's sequence again and restores
 * its background. Sequence values are list position plus two, so the first row gets 2.
 */
package app.search;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selberio.minusone.model.CardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter implements DragCallback.DragListener {

    private Context context;
    private List<CardItem> cards = new ArrayList<>();

    public CardAdapter(List<CardItem> cards, Context context) {
        this.cards = cards;
        this.context = context;
    }

    /**
     * Inflates the card layout without attaching it, because RecyclerView attaches rows itself;
     * whatever viewType is passed, the result is a CardViewHolder, which is what the cast in
     * onBindViewHolder relies on.
     */
    public CardViewHolder createCard(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card, parent, false));
    }

    /**
     * The title is first set to the raw card name, and the switch then replaces both icon and
     * title for each known name; a name matching no case keeps the raw name as title and leaves
     * the icon as the recycled holder last had it.
     */
    public void bindCard(CardViewHolder holder, int position) {
        holder.title.setText(cards.get(position).getName());

        switch (cards.get(position).getName()) {
            case "VideosCard":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_videos));
                holder.title.setText(context.getResources().getString(R.string.title_videos));
                break;

            case "AudioStoriesCard":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_editors_pick));
                holder.title.setText(context.getResources().getString(R.string.title_audios));
                break;

            case "HoroscopeCard":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_horoscope));
                holder.title.setText(context.getResources().getString(R.string.title_horoscope));
                break;

            case "GamezopCard":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_gamezop));
                holder.title.setText(context.getResources().getString(R.string.title_gamezop));
                break;

            case "BalanceAnalyticsCard":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_data_saver));
                holder.title.setText(context.getResources().getString(R.string.title_appsights));
                break;

            case "SmartAppsCard":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_top_charts));
                holder.title.setText(context.getResources().getString(R.string.title_smart_apps));
                break;

            case "OffersCard":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_offers));
                holder.title.setText(context.getResources().getString(R.string.title_offers));
                break;

            case "ServicesCard":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_services));
                holder.title.setText(context.getResources().getString(R.string.title_services));
                break;

            case "WebSuggestionsCard":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_web_shortcut));
                holder.title.setText(context.getResources().getString(R.string.title_web_shortcuts));
                break;

            case "NewsCard":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_news));
                holder.title.setText(context.getResources().getString(R.string.title_news));
                break;

            // Both cricket card names share one icon and one title.
            case "CricketCard":
            case "CricketScoreCard":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cricket));
                holder.title.setText(context.getResources().getString(R.string.title_cricket));
                break;

            case "RecommendedAppsCard":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_new_apps));
                holder.title.setText(context.getResources().getString(R.string.title_recommended_apps));
                break;

            case "AdvertiseCard0":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ads_sponsored));
                holder.title.setText(context.getResources().getString(R.string.title_cricket));
                break;

            case "AdvertiseCard1":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ads_sponsored));
                holder.title.setText(context.getResources().getString(R.string.title_cricworld));
                break;

            case "AdvertiseCard2":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ads_sponsored));
                holder.title.setText(context.getResources().getString(R.string.title_cricworld));
                break;

            case "MobitechNewsCard":
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_mobi_news));
                holder.title.setText(context.getResources().getString(R.string.title_mobitech_news));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public List<CardItem> getCards() {
        return cards;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Moves the card from fromPosition to toPosition by adjacent swaps, which shifts the cards
        // in between by one. For example, with cards A,B,C,D and a move from 1 to 3, the swaps
        // (1,2) then (2,3) give A,C,D,B.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(cards, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(cards, i, i - 1);
            }
        }

        // Only indices between the two positions change, so only they get a new sequence of index
        // plus two; in the example, indices 1 to 3 get 3, 4 and 5.
        for (int i = Math.min(fromPosition, toPosition); i <= Math.max(fromPosition, toPosition); i++) {
            cards.get(i).setSequence(i + 2);
        }

        // The move is reported only after the list has been reordered, so any rebind reads the new
        // order.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onDragStarted(CardViewHolder holder) {
        // Grays the row while it is dragged; onDragEnded sets it back to white.
        holder.container.setBackgroundColor(Color.GRAY);
    }

    @Override
    public void onDragEnded(CardViewHolder holder) {
        Log.e("TAF", cards.get(holder.getAdapterPosition()).toString());
        // Stores the drop position plus two as the card's sequence, matching the numbering used in
        // onItemMoved.
        cards.get(holder.getAdapterPosition()).setSequence(holder.getAdapterPosition() + 2);
        holder.container.setBackgroundColor(Color.WHITE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCard(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCard is the only place this adapter creates holders.
        bindCard((CardViewHolder) holder, position);
    }

    /**
     * Holds a row's container, icon and title views; onDragStarted and onDragEnded recolour the
     * container during drags.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView icon;
        TextView title;

        CardViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(io.mobitech.content.R.id.image);
            container = itemView.findViewById(R.id.card_row);
            title = itemView.findViewById(com.appnext.R.id.text);
        }
    }
}
