/*
 * Shows a RecyclerView list of ClientRecord entries, with an optional dismissible header row at
 * adapter position 0 and Appnext banner rows at chosen item indices. getItemViewType maps each
 * adapter position to 0 (header), 2 (banner) or 1 (bot card), and onCreateViewHolder and
 * onBindViewHolder switch on those same numbers, so the three must stay in step. Banner holders
 * start loading an ad as soon as they are created and are collected in bannerViews so that
 * destroyBannerViews can release them later. The header's button calls setShowHeader(false), which
 * shifts every item index down by one.
 */
package app.search;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BotListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    String source;
    /**
     * Backing data: with the header shown, adapter position p shows items.get(p - 1). A banner row
     * takes the place of the record at its index rather than adding a row, so that record is never
     * bound.
     */
    List<ClientRecord> items;
    public boolean showHeader = true;
    private String tag = BotListAdapter2.class.getSimpleName();
    /**
     * Every BannerView created by onCreateViewHolder, kept so destroyBannerViews can call destroy
     * on each.
     */
    private List<BannerView> bannerViews=new ArrayList<>();
    /**
     * Item indices, not adapter positions, that render as banners. An empty set means no banner
     * rows and makes bot clicks pass false to launchBot.
     */
    Set<Integer> adPositions;
    String referrer;
    public BotListAdapter2(Context context, List<ClientRecord> items, boolean showHeader,String referrer) {
        this.context = context;
        this.items = items;
        this.showHeader = showHeader;
        adPositions = new HashSet<>();
        this.referrer=referrer;
    }

    /**
     * Adding an index does not notify the adapter, so rows already laid out keep their view type
     * until the adapter is told the data changed.
     */
    public void addAdPosition(int pos)
    {
        adPositions.add(pos);
    }

    /**
     * Calls destroy on each collected banner and then empties the list; with no banners it does
     * nothing.
     */
    public void destroyBannerViews() {

        if(bannerViews!=null && bannerViews.size()>0) {
            Log.d(tag,"size of bannerviews : "+ bannerViews.size());
            for(BannerView bview: bannerViews)
            {
                Log.d(tag,"for loop");
                if (bview!=null) {
                    Log.d(tag,"bannerview index : "+bannerViews.indexOf(bview));
                    bview.destroy();
                }
            }
            bannerViews.clear();
        }
    }

    /**
     * The stored value is passed to launchBot on every bot click and is null until set.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Everything is rebound because toggling the header changes getItemCount and shifts every
     * position by one.
     */
    protected void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        notifyDataSetChanged();
    }

    /**
     * Requests an ad as soon as the holder is built but keeps the banner hidden. The listener
     * shows it on onAdLoaded and hides it again on onError, so a row with no ad takes up no
     * visible space.
     */
    protected class BannerViewHolder extends RecyclerView.ViewHolder {

        BannerView banner;

        BannerViewHolder(View itemView) {
            super(itemView);
            banner = (BannerView) itemView.findViewById(R.id.banner);
            BannerAdRequest bannerAdRequest = new BannerAdRequest();
            banner.loadAd(bannerAdRequest);
            banner.setVisibility(View.GONE);

            banner.setBannerListener(new BannerListener() {

                // Called when an error occurred; the AppnextError holds the error message.
                @Override
                public void onError(AppnextError error) {
                    // Each known Appnext error message gets its own debug log line, and any other
                    // message falls to the default branch; both paths then hide the banner.
                    switch (error.getErrorMessage()) {
                        case "Connection Error":
                            Log.d("appnext", "client connection error");
                            break;
                        case "No market installed on the device":
                            Log.d("appnext", "couldn't open a valid market");
                            break;
                        case "Timeout":
                            Log.d("appnext", "connection time out client");
                            break;
                        case "No Ads":
                            Log.d("appnext", "server - no ads");
                            break;
                        case "Internal error":
                            Log.d("appnext", "Internal error");
                            break;
                        default:
                            Log.d("appnext", "other error");
                            break;
                    }
                    banner.setVisibility(View.GONE);
                    super.onError(error);
                }

                // Called when the banner was loaded and is ready to be shown.
                @Override
                public void onAdLoaded(String bannerID) {
                    super.onAdLoaded(bannerID);
                    banner.setVisibility(View.VISIBLE);
                    // Reported each time an ad loads in this holder, not once per list.
                    MessagingHelper.EventLogger.sendAppNextAdRequest(context,"YOUR_APPNEXT_PLACEMENT_ID");

                }

                // Called when an impression is logged.
                @Override
                public void adImpression() {
                    super.adImpression();
                }

                // Called when the banner is clicked.
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

            });

        }

        public BannerView getBannerView()
        {
            return banner;
        }

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView gotItButton;
        LinearLayout serviceLayout;

        HeaderViewHolder(View itemView) {
            super(itemView);
            serviceLayout = (LinearLayout) itemView.findViewById(R.id.free_service_layout);
            gotItButton = (TextView) itemView.findViewById(R.id.got_it);
        }
    }

    class BotViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        LinearLayout itemLayout2;
        TextView nameText;
        ImageView logoView, adView;

        BotViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.bot_item);
            itemLayout2 = (LinearLayout) itemView.findViewById(R.id.bot_item2);
            nameText = (TextView) itemView.findViewById(R.id.bot_name);
            logoView = (ImageView) itemView.findViewById(R.id.bot_logo);
            adView = (ImageView) itemView.findViewById(R.id.ad_view);
        }

        /**
         * Both branches set the layout params and the visibility of itemLayout2 and adView because
         * RecyclerView reuses holders; leaving one out would let a row keep the look of the record
         * it showed before.
         */
        protected void bind(int position) {
            final ClientRecord bot = items.get(position);
            Log.d(tag, "onBindViewHolder");

            if (bot != null) {
                //bindings for ads
                if ("EA1".equals(bot.getAuthor())) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    itemLayout2.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                    itemLayout.setLayoutParams(layoutParams);
                    BotCardHelper.loadIconInto(context, adView, bot);
                } else {
                    int height = Math.round(context.getResources().getDimension(R.dimen.bots_lib_grid_two_bot_tab_height));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    itemLayout.setLayoutParams(layoutParams);
                    itemLayout2.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                    String locName = BotCardHelper.getBotName(bot);
                    nameText.setText(locName);
                    BotCardHelper.loadLocalizedIcon(context, logoView, bot);
                }

                // The flag sent to launchBot is true whenever any banner index is registered,
                // whichever row was tapped.
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //check for ads
                        if(adPositions==null || adPositions.size()==0) {
                            BotCardHelper.launchBot(context, bot, source, "view all", false,referrer);
                        }
                        else
                        {
                            BotCardHelper.launchBot(context, bot, source, "view all", true,referrer);
                        }

                    }
                });
            }
        }
    }

    /**
     * Example with the header shown and adPositions {2}: position 0 gives 0, position 1 maps to
     * item 0 and gives 1, and position 3 maps to item 2 and gives 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (showHeader && position == 0) {
            return 0;
        } else {
            int itemPosition = showHeader ? position - 1 : position;
            if(adPositions!=null && adPositions.size()>0 && adPositions.contains(itemPosition))
            {
                return 2;
            }
            else {
                return 1;
            }
        }
    }

    /**
     * Banner rows need no binding because their holder loads its own ad, and header rows only wire
     * the button. Any other row binds the record at position minus one when the header is shown.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (this.getItemViewType(position) != 0)  {
            int itemPosition = showHeader ? position - 1 : position;
            if(this.getItemViewType(position)==2) {
                //ad banner case
                return;
            }
            else
            {
                ((BotViewHolder)holder).bind(itemPosition);
            }
        }
        else {
            ((HeaderViewHolder) holder).gotItButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setShowHeader(false);
                }
            });
        }
    }

    /**
     * viewType 0 inflates the header, 2 inflates the banner layout and registers its BannerView,
     * and anything else inflates the bot item. Each banner holder adds one entry to bannerViews,
     * which keeps growing until destroyBannerViews clears it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View itemView = inflater.inflate(R.layout.bots_lib_bot_tab_header, parent, false);
            return new HeaderViewHolder(itemView);
        } else if(viewType == 2){ //banner
            View itemView = inflater.inflate(R.layout.appnext_banner, parent, false);
            Log.d(tag,"appnextcreateviewholder");
            BannerViewHolder holder = new BannerViewHolder(itemView);
            bannerViews.add(holder.getBannerView());
            return holder;
        }

        else {
            View itemView = inflater.inflate(R.layout.bots_lib_bot_common_item, parent, false);
            return new BotViewHolder(itemView);
        }
    }

    /**
     * Example: 10 records give 11 rows with the header and 10 after it is dismissed.
     */
    @Override
    public int getItemCount() {
        return showHeader ? items.size() + 1 : items.size();
    }


}
