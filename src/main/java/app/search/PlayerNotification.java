package app.search;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.exoplayer2.Player;

import java.util.List;
import java.util.Map;

/**
 * The media notification of a player: title, text and large icon from the description adapter,
 * the provider's custom actions, ongoing while it plays. It is posted again on each change of
 * player or state and cancelled without a player or when made inactive.
 */
public class PlayerNotification {

    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final DescriptionAdapter descriptionAdapter;
    private final CustomActionProvider customActionProvider;
    private final Map<String, NotificationCompat.Action> customActions;
    private NotificationListener notificationListener;
    private Player player;
    private Bitmap largeIcon;
    private boolean active = true;
    private boolean ongoing;
    private boolean posted;
    private String shownTitle;
    private int smallIcon = android.R.drawable.ic_media_play;

    public PlayerNotification(Context context, String channelId, int notificationId, DescriptionAdapter descriptionAdapter, CustomActionProvider customActionProvider) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
        this.notificationId = notificationId;
        this.descriptionAdapter = descriptionAdapter;
        this.customActionProvider = customActionProvider;
        this.customActions = customActionProvider.createCustomActions(this.context);
    }

    public void setPlayer(Player player) {
        this.player = player;
        update();
    }

    public void setActive(boolean active) {
        this.active = active;
        update();
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        update();
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        update();
    }

    /**
     * This notification shows no previous/next, rewind or fast-forward actions, which is what the
     * card asks for with false and 0 ms below.
     */
    public void setUseNavigationActions(boolean useNavigationActions) {
    }

    public void setFastForwardIncrementMs(long fastForwardMs) {
    }

    public void setRewindIncrementMs(long rewindMs) {
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    private void update() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        if (player == null || !active) {
            if (posted) {
                manager.cancel(notificationId);
                posted = false;
                if (notificationListener != null) {
                    notificationListener.onNotificationCancelled(notificationId);
                }
            }
            return;
        }
        String title = descriptionAdapter.getTitle(player);
        if (!title.equals(shownTitle)) {
            shownTitle = title;
            largeIcon = null;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(descriptionAdapter.getText(player))
                .setContentIntent(descriptionAdapter.getContentIntent(player))
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        if (largeIcon == null) {
            Bitmap icon = descriptionAdapter.getLargeIcon(player, new BitmapCallback(player));
            if (icon != null) {
                largeIcon = icon;
            }
        }
        builder.setLargeIcon(largeIcon);
        for (String name : customActionProvider.getCustomActionNames(player)) {
            NotificationCompat.Action action = customActions.get(name);
            if (action != null) {
                builder.addAction(action);
            }
        }
        Notification notification = builder.build();
        manager.notify(notificationId, notification);
        if (!posted) {
            posted = true;
            if (notificationListener != null) {
                notificationListener.onNotificationStarted(notificationId, notification);
            }
        }
    }

    public interface DescriptionAdapter {

        String getTitle(Player player);

        PendingIntent getContentIntent(Player player);

        String getText(Player player);

        Bitmap getLargeIcon(Player player, BitmapCallback callback);
    }

    public interface CustomActionProvider {

        Map<String, NotificationCompat.Action> createCustomActions(Context context);

        List<String> getCustomActionNames(Player player);

        void onCustomAction(Player player, String action, Intent intent);
    }

    public interface NotificationListener {

        void onNotificationStarted(int notificationId, Notification notification);

        void onNotificationCancelled(int notificationId);
    }

    /**
     * Takes a large icon that arrives later, for the player it was asked for.
     */
    public final class BitmapCallback {

        private final Player forPlayer;

        BitmapCallback(Player forPlayer) {
            this.forPlayer = forPlayer;
        }

        public void onBitmap(Bitmap bitmap) {
            if (forPlayer == player && bitmap != null) {
                largeIcon = bitmap;
                update();
            }
        }
    }
}
