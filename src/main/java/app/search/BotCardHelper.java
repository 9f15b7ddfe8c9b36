/*
 * Reads display data from a ClientRecord at fixed item positions and turns the record into an
 * activity launch. Item 0 holds the image URL and the icon URLs for each density, item 1 the name,
 * item 2 a plain icon, and item 3 the order value and span size. The order value together with the
 * author field picks the route. Orders 0 and -1 open either a view intent on the record's title or
 * ContentPartnersActivity; any other order opens CommonBotActivity, but only when the record has
 * tags. Instance methods use the fields set in the constructor, while the static forms take the
 * record and settings as arguments.
 */
package app.search;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selberio.messagingServicesLib.CommonBotActivity;
import com.selberio.messagingServicesLib.ContentPartnersActivity;
import com.selberio.messagingServicesLib.SupportLibrary;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BotCardHelper {
    /**
     * The launch methods read these: source goes into the imei extra, and publisherId and
     * appnextEnabled go into the CommonBotActivity extras.
     */
    Context context;
    ClientRecord bot;
    String source, publisherId;
    boolean appnextEnabled;

    public BotCardHelper(ClientRecord bot, Context context, String source, String publisherId, boolean appnextEnabled) {
        this.bot = bot;
        this.context = context;
        this.source = source;
        this.publisherId = publisherId;
        this.appnextEnabled = appnextEnabled;
    }

    protected ClientRecord getBot() {
        return bot;
    }

    /**
     * The name is the group name of item 1; a record with fewer than two items throws
     * IndexOutOfBoundsException.
     */
    public String getBotName() {
        return ((Record) bot.getItems().get(1)).getGroup().getName();
    }

    public static String getBotName(ClientRecord clientRecord) {
        return ((Record) clientRecord.getItems().get(1)).getGroup().getName();
    }

    protected int getOrderValue() {
        // The order is parsed from item 3's group name, so a name that is not a number throws
        // NumberFormatException.
        return Integer.valueOf(((Record) bot.getItems().get(3)).getGroup().getName());
    }

    /**
     * Same lookup for any record; createLaunchIntent and launchBot use it to choose their route.
     */
    public static int getOrderValue(ClientRecord clientRecord) {
        return Integer.valueOf(((Record) clientRecord.getItems().get(3)).getGroup().getName());
    }

    /** The grid's column count: the value beside the order number in item 3. */
    public static int getMaxSpanSize(ClientRecord clientRecord) {
        return Integer.valueOf(((Record) clientRecord.getItems().get(3)).getGroup().getValue());
    }

    public static String getImageUrl(ClientRecord clientRecord) {
        // Unlike the localized lookups, this reads the title of item 0, not its entries.
        return ((Record) clientRecord.getItems().get(0)).getTitle();
    }

    public String getBotType() {
        return bot.getAuthor();
    }

    /**
     * Picks the entry whose index equals the screen density bucket, and falls back to entry 0 when
     * the list is shorter. Example: bucket 3 with five entries gives entry 3, but with two entries
     * gives entry 0.
     */
    public String getLocalizedUrl() {
        List<Entry> urls = ((Record) bot.getItems().get(0)).getGroup().getEntries();
        int density = MessagingHelper.getDensityBucket(context);
        return urls.size() > density ? urls.get(density).getLabel() : urls.get(0).getLabel();
    }

    protected static String getLocalizedUrl(Context context, ClientRecord bot) {
        List<Entry> urls = ((Record) bot.getItems().get(0)).getGroup().getEntries();
        int density = MessagingHelper.getDensityBucket(context);
        return urls.size() > density ? urls.get(density).getLabel() : urls.get(0).getLabel();
    }

    protected static <T extends ImageView> void loadIconInto(Context context, T imageView, ClientRecord bot) {
        // Uses only the first entry of item 2, with no choice by density.
        Entry entry = (Entry) ((Record) bot.getItems().get(2)).getGroup().getEntries().get(0);
        loadImage(context, imageView, entry.getLabel(), false);
    }

    /**
     * Makes the same density choice as getLocalizedUrl, and loads the result with a circle crop.
     */
    protected static <T extends ImageView> void loadLocalizedIcon(Context context, T imageView, ClientRecord bot) {
        List<Entry> urls = ((Record) bot.getItems().get(0)).getGroup().getEntries();
        int density = MessagingHelper.getDensityBucket(context);
        loadImage(context, imageView, urls.size() > density ? urls.get(density).getLabel() : urls.get(0).getLabel(), true);
    }
    /**
     * Circle-cropped loads show a placeholder and are fitted to the view's size; other loads go
     * straight into the view.
     */
    private static <T extends ImageView> void loadImage(Context context, T imageView, String url, boolean circleCrop) {
        if (circleCrop)
            Picasso.with(context).load(url).placeholder(R.drawable.placeholder).transform(new CircleTransform()).fit().into(imageView);
        else
            Picasso.with(context).load(url).into(imageView);
    }

    /**
     * Builds the intent that launchIn would start but returns it instead of starting it, with the
     * caller's flags added to FLAG_ACTIVITY_NEW_TASK. It returns null when no activity can handle
     * the view intent, or when a record whose order is not 0 or -1 has no tags. It does not check
     * network connectivity.
     */
    protected static Intent createLaunchIntent(Context context, ClientRecord clientRecord, int flags, boolean appNext, String publisher, String source) {
        int bot_order=getOrderValue(clientRecord);
        Intent launchIntent = null;
        String adType = clientRecord.getAuthor();
        switch (bot_order) {

            case 0:
            case -1:
                if ("AIA1".equals(adType)) {
                    launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clientRecord.getTitle()));
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);

                    // The view intent is kept only if some installed activity can handle the title
                    // URI.
                    List list = context.getPackageManager().queryIntentActivities(launchIntent, 0);
                    if (!(list.size() > 0))
                        launchIntent = null;
                } else {
                    if (clientRecord.getCode() != null)
                        clientRecord.getCode().contains("ola");

                    launchIntent = new Intent(context, ContentPartnersActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
                    launchIntent.putExtra(ContentPartnersActivity.imeiKey, source);
                    launchIntent.putExtra(ContentPartnersActivity.parentAdUnitKey, (Parcelable) clientRecord);
                }
                break;

            default:
                // A record without tags gets no intent, so the method returns null.
                if (clientRecord.getTags() == null || clientRecord.getTags().size() == 0)
                    break;

                launchIntent = new Intent(context, CommonBotActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
                launchIntent.putExtra("appnextValue", appNext);
                launchIntent.putExtra("publisherId", publisher);
                launchIntent.putExtra(CommonBotActivity.parentAdUnitExtra, (Parcelable) clientRecord);
                launchIntent.putExtra(CommonBotActivity.imeiExtra, source);
                break;
        }
        return launchIntent;
    }
    /**
     * Launches with the context that was passed to the constructor.
     */
    public void launch(int flags) {
        launchIn(context, flags);
    }

    /**
     * Follows the same routing as createLaunchIntent but starts the activity itself. It shows a
     * toast when nothing can handle the view intent, and a no-internet dialog when offline on the
     * ContentPartnersActivity route. A record without tags on the other route does nothing.
     */
    public void launchIn(Context context, int flags) {
        int bot_order = getOrderValue();

        Intent launchIntent = null;
        String adType = bot.getAuthor();
        switch (bot_order) {

            case 0:
            case -1:
                if ("AIA1".equals(adType)) {
                    launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bot.getTitle()));
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);

                    List list = context.getPackageManager().queryIntentActivities(launchIntent, 0);
                    if (list.size() > 0) {
                        context.startActivity(launchIntent);
                    } else {
                        Toast.makeText(context, "Install Example Messaging App to avail this service", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (MessagingHelper.NetworkUtils.isOnline(context)) {
                        if (bot.getCode() != null && bot.getCode().contains("ola")) {
                            // Location is refreshed only when the code matches, publisherId is set
                            // and does not contain the marker, and fine location is already
                            // granted; this never requests the permission.
                            if (publisherId != null && !publisherId.contains("indus:minusone") && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                SupportLibrary.updateLocation(context);
                            }
                        }

                        launchIntent = new Intent(context, ContentPartnersActivity.class);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
                        // Both routes in launchIn tag the event source as "service list".
                        launchIntent.putExtra("source", "service list");
                        launchIntent.putExtra(ContentPartnersActivity.imeiKey, source);
                        launchIntent.putExtra(ContentPartnersActivity.parentAdUnitKey, (Parcelable) getBot());
                        context.startActivity(launchIntent);
                    } else
                        MessagingHelper.NetworkUtils.showNoInternetDialog(context);
                }

                break;
            default:
                if (getBot().getTags() == null || getBot().getTags().size() == 0)
                    break;
                launchIntent = new Intent(context, CommonBotActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
                launchIntent.putExtra("appnextValue", appnextEnabled);
                launchIntent.putExtra("publisherId", publisherId);
                launchIntent.putExtra(CommonBotActivity.parentAdUnitExtra, (Parcelable) getBot());
                launchIntent.putExtra(CommonBotActivity.imeiExtra, source);
                launchIntent.putExtra("source", "service list");
                context.startActivity(launchIntent);

                break;
        }


    }

    /**
     * Static launch with an explicit event source. imei is passed as the imeiKey value.
     */
    public static void launchBot(Context context, ClientRecord bot, String imei, String eventSource, boolean appnextEnabled, String publisherId) {
        Intent launchIntent;
        String adType = bot.getAuthor();
        // Author "EA1" forces the -1 route without parsing item 3. Example: an "EA1" record whose
        // order is 5 still opens ContentPartnersActivity.
        int bot_order = "EA1".equals(adType) ? -1 : getOrderValue(bot);
        switch (bot_order) {
            case 0:
            case -1:
                if ("AIA1".equals(adType)) {
                    launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bot.getTitle()));
                    // Unlike launchIn, no caller flags are added here; only FLAG_ACTIVITY_NEW_TASK
                    // is set.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    List list = context.getPackageManager().queryIntentActivities(launchIntent, 0);
                    if (list.size() > 0) {
                        context.startActivity(launchIntent);
                    } else
                        Toast.makeText(context, "Install Example Messaging App to avail this service", Toast.LENGTH_SHORT).show();
                } else {

                    if (MessagingHelper.NetworkUtils.isOnline(context)) {
                        launchIntent = new Intent(context, ContentPartnersActivity.class);
                        if (bot.getCode() != null && bot.getCode().contains("ola")) {
                            // Here the location refresh depends only on the code match and on the
                            // permission already being granted, not on publisherId.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                SupportLibrary.updateLocation(context);
                            }
                        }

                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchIntent.putExtra("source", eventSource);
                        launchIntent.putExtra(ContentPartnersActivity.imeiKey, imei);
                        launchIntent.putExtra(ContentPartnersActivity.parentAdUnitKey, (Parcelable) bot);
                        context.startActivity(launchIntent);
                    } else
                        MessagingHelper.NetworkUtils.showNoInternetDialog(context);
                }

                break;
            default:
                // This route checks connectivity before tags: offline shows the dialog even for a
                // record without tags, while online that record does nothing.
                if (MessagingHelper.NetworkUtils.isOnline(context)) {
                    if (bot.getTags() == null || bot.getTags().size() == 0)
                        break;
                    launchIntent = new Intent(context, CommonBotActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.putExtra("appnextValue", appnextEnabled);
                    launchIntent.putExtra("publisherId", publisherId);
                    launchIntent.putExtra(CommonBotActivity.parentAdUnitExtra, (Parcelable) bot);
                    launchIntent.putExtra(CommonBotActivity.imeiExtra, imei);
                    launchIntent.putExtra("source", eventSource);
                    context.startActivity(launchIntent);
                } else
                    MessagingHelper.NetworkUtils.showNoInternetDialog(context);

                break;
        }
    }
}
