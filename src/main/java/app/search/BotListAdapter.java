/*
 * Shows a grid of ClientRecord cards, with an optional extra slot at bannerPosition. That slot
 * holds either a card built from a banner record or a third-party banner view. getItemViewType
 * decides the type of each slot, and getItemCount adds one for the extra slot. onBindViewHolder
 * shifts positions after the slot back by one to index into bots. Clicking a card logs an event
 * and, when online, opens ContentPartnersActivity with the record. The first constructor takes no
 * banner record, and the second one enables it.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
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
import com.selberio.messagingServicesLib.ContentPartnersActivity;

import java.util.List;

public class BotListAdapter extends RecyclerView.Adapter {
    private static final String logTag = BotListAdapter.class.getSimpleName();
    /**
     * Backing list; when a banner slot exists, it has one entry fewer than the adapter's count.
     */
    List<ClientRecord> bots;
    String sourceName;
    Context context;
    int gridSpan;
    ClientRecord bannerItem;
    /**
     * bannerEnabled shows bannerItem at bannerPosition; hasAppnextBanner puts a banner view there
     * instead and wins in getItemViewType.
     */
    boolean bannerEnabled = false, hasAppnextBanner;
    int bannerPosition;
    String sourceExtra;
    /**
     * Holds the banner view last bound, so that destroyBanner can reach it.
     */
    BannerView bannerView;
    String publisherId;

    /**
     * No banner record is given, so bannerEnabled stays false and the slot exists only when
     * hasAppnextBanner is true.
     */
    public BotListAdapter(Context context, String publisherId, String sourceName, int spanCount, List<ClientRecord> bots, String extra, boolean hasAppnextBanner, int bannerPosition) {
        this.context=context;
        Log.d(logTag, "constructor");
        this.bots = bots;
        this.sourceName = sourceName;
        this.gridSpan = spanCount;
        this.bannerEnabled = false;
        this.sourceExtra = extra;
        this.hasAppnextBanner=hasAppnextBanner;
        this.bannerPosition = bannerPosition;
        this.publisherId=publisherId;
    }

    /**
     * bannerAd is shown at bannerAdOrder unless hasAppNextBanner is true, in which case that slot
     * becomes a banner view.
     */
    public BotListAdapter(Context context, String publisherId,String sourceName, int spanCount, List<ClientRecord> bots, ClientRecord bannerAd, int bannerAdOrder, String extra,boolean hasAppNextBanner) {
        this.context = context;
        Log.d(logTag, "constructor");
        this.bots = bots;
        this.publisherId = publisherId;
        this.sourceName = sourceName;
        this.gridSpan = spanCount;
        this.bannerItem = bannerAd;
        this.bannerPosition = bannerAdOrder;
        Log.d(logTag, "bannerAdOrder : " + bannerAdOrder);
        bannerEnabled=true;
        this.sourceExtra=extra;
        this.hasAppnextBanner=hasAppNextBanner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 2 is the banner view slot; types 0 and 1 share the card layout and differ only in
        // how they are bound.
        if(viewType==2){
            View child = inflater.inflate(R.layout.appnext_banner, parent, false);
            Log.d(logTag, "appnextcreateviewholder");
            return new AppnextViewHolder(child);
        }

        View child = inflater.inflate(R.layout.bots_lib_bot_common_item, parent, false);
        Log.d(logTag, "onCreateViewHolder");
        return new BotViewHolder(child);
    }

    /**
     * Destroys the banner view captured in onBindViewHolder, and does nothing if none has been
     * bound.
     */
    public void destroyBanner() {
        if(bannerView != null)
            bannerView.destroy();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppnextViewHolder) {
            // A banner view holder needs no data; binding it only records the view for
            // destroyBanner, and it gets no click listener.
            bannerView = ((AppnextViewHolder) holder).getBanner();
            return;
        }
        BotViewHolder botViewHolder = (BotViewHolder) holder;
        Log.d(logTag, "onBindViewHolder");
        Log.d(logTag, "position : " + position);

        String adType;
        final ClientRecord clientRecord;

        // Type 0 is the banner record, shown as a full-width image with wrap-content height in
        // place of the name and logo.
        if (getItemViewType(position) == 0) {
            Log.d(logTag, "banner ad on bind");
            clientRecord = bannerItem;
            // Forces the "EA1" click path, so the click is logged through AdCache2 rather than as
            // a named click.
            adType="EA1";

            botViewHolder.itemLayout2.setVisibility(View.GONE);
            botViewHolder.adImage.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            botViewHolder.itemLayout.setLayoutParams(layoutParams);
            BotCardHelper.loadIconInto(context, botViewHolder.adImage, bannerItem);
        }else {
            Log.d(logTag, "normal ad on bind");
            // Positions after the slot map one place back into bots. Example: with bannerPosition
            // 2, position 5 reads bots.get(4), while position 1 reads bots.get(1).
            if(position>bannerPosition && (bannerEnabled|hasAppnextBanner))
                clientRecord = bots.get(position-1);
            else
                clientRecord = bots.get(position);

            adType = clientRecord != null ? clientRecord.getAuthor() : null;

            if(clientRecord!=null) {
                int sizePixels;
                // Card height comes from one dimension for a two-column span and from another
                // dimension for any other span.
                if (gridSpan == 2)
                    sizePixels = Math.round(context.getResources().getDimension(R.dimen.bots_lib_grid_two_bot_tab_height));
                else
                    sizePixels = Math.round(context.getResources().getDimension(R.dimen.bots_lib_grid_one_bot_tab_height));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sizePixels);
                botViewHolder.itemLayout.setLayoutParams(layoutParams);

                botViewHolder.itemLayout2.setVisibility(View.VISIBLE);
                botViewHolder.adImage.setVisibility(View.GONE);
                String botName = BotCardHelper.getBotName(clientRecord);
                botViewHolder.nameText.setText(botName);
                BotCardHelper.loadLocalizedIcon(context, botViewHolder.logoImage, clientRecord);
            }
        }

        // Copied into final locals because the anonymous listener captures them.
        final String finalAdType = adType;
        final ClientRecord finalClientRecord = clientRecord;
        botViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(logTag, "AD VIEW TYPE ON CLICK : " + finalAdType);
                if ("EA1".equals(finalAdType)) {
                    AdCache2 adCache = (AdCache2) AdCache2.getInstance(context, publisherId);
                    adCache.logEventDefault(finalClientRecord.getCode(), finalClientRecord.getPath(),1, System.currentTimeMillis(), System.currentTimeMillis(), "EA1", finalClientRecord.getName(), finalClientRecord.getTitle(), "image");
                } else {
                    // Other clicks are logged with the card's displayed name text and the
                    // adapter's sourceName.
                    MessagingHelper.EventLogger.sendClick(context.getApplicationContext(), botViewHolder.nameText.getText().toString(), sourceName);
                }


                // Each card here opens ContentPartnersActivity whatever its order or author,
                // unlike BotCardHelper's routing; the click is logged even when offline.
                if (MessagingHelper.NetworkUtils.isOnline(context)) {
                    Intent launchIntent = new Intent(context, ContentPartnersActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.putExtra("source", sourceExtra);
                    launchIntent.putExtra(ContentPartnersActivity.parentAdUnitKey, (Parcelable) finalClientRecord);
                    context.startActivity(launchIntent);
                } else
                    MessagingHelper.NetworkUtils.showNoInternetDialog(context);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The banner view wins over the banner record at the same position, so when both flags are
        // set, bannerItem is never shown.
        if(position==bannerPosition && hasAppnextBanner)
            return 2;
        else if (position == bannerPosition && bannerEnabled) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {

        int size;
        // Adds one slot when either flag is set. Example: 6 bots with a banner give 7 items.
        if(bannerEnabled|hasAppnextBanner){
            size= bots.size()+1;
        }else
            size = bots.size();

        Log.d(logTag, "total item count : " + size);
        return size;
    }

    /**
     * Bot view holder for the bot launcher card
     */
    class BotViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout, itemLayout2;
        TextView nameText;
        ImageView logoImage, adImage;

        BotViewHolder(View view) {
            super(view);
            // itemLayout receives the size and the click listener; itemLayout2 and adImage are
            // switched between card mode and banner mode during binding.
            itemLayout = (LinearLayout) view.findViewById(R.id.bot_item);
            itemLayout2 = (LinearLayout) view.findViewById(R.id.bot_item2);
            nameText = (TextView) view.findViewById(R.id.bot_name);
            logoImage = (ImageView) view.findViewById(R.id.bot_logo);
            adImage = (ImageView) view.findViewById(R.id.ad_view);
        }
    }

    protected class AppnextViewHolder extends RecyclerView.ViewHolder {
        BannerView banner;

        AppnextViewHolder(View itemView) {
            super(itemView);
            banner = (BannerView) itemView.findViewById(R.id.banner);
            // The ad request starts when the holder is created, and the view stays hidden until
            // onAdLoaded makes it visible.
            banner.loadAd(new BannerAdRequest());
            banner.setVisibility(View.GONE);
            banner.setBannerListener(new BannerListener() {
                @Override
                public void onError(AppnextError error) {
                    // Error messages are only logged; the banner is hidden for any error.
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

                @Override
                public void onAdLoaded(String bannerID) {
                    banner.setVisibility(View.VISIBLE);
                    super.onAdLoaded(bannerID);

                    // Logs a request event with a fixed placement label after each successful
                    // load.
                    MessagingHelper.EventLogger.sendAppNextAdRequest(context, "APPNEXT_PLACEMENT_ID");
                }

                @Override
                public void adImpression() {
                    super.adImpression();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }
            });
        }

        public BannerView getBanner() {
            return banner;
        }
    }
}
