/*
 * Creates two low-importance notification channels, alert and foreground, when
 * SdkUtils.isAtLeastOreo() is true. It also logs whether app notifications and each channel are
 * enabled. The channel IDs appear as literals in both the creation code and the state check, so a
 * change to one must be made in both places.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

public class NotificationChannels {
    public static void createChannels(@NonNull Context context) {
        if (SdkUtils.isAtLeastOreo()) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Both channels use IMPORTANCE_LOW. If the system returns no NotificationManager,
            // neither channel is registered.
            NotificationChannel alertNotification = new NotificationChannel("com.pririvia.app.channel.id.alert", "Alert channel", NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(alertNotification);
            }
            NotificationChannel foregroundNotification = new NotificationChannel("com.pririvia.app.channel.id.foreground", "Foreground channel", NotificationManager.IMPORTANCE_LOW);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(foregroundNotification);
            }
        }
    }

    /**
     * Does nothing when the Oreo check fails. The log text reads like "notifications_enabled:
     * true, alert_channel_enabled: true, foreground_channel_enabled: false".
     */
    public static void logNotificationState() {
        if (SdkUtils.isAtLeastOreo()) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(AppController.getInstance().getContext());
            boolean isNotificationEnabled = notificationManager.areNotificationsEnabled();
            // A channel counts as enabled unless it exists with importance NONE, so a channel that
            // was never created is reported as enabled.
            boolean isAlertChannelEnabled = !isChannelDisabled("com.pririvia.app.channel.id.alert");
            boolean isForegroundChannelEnabled = !isChannelDisabled("com.pririvia.app.channel.id.foreground");

            EventLogger.getInstance().logEvent(EventLogger.EventType.notifications,
                    "notifications_enabled: " + isNotificationEnabled +
                            ", alert_channel_enabled: " + isAlertChannelEnabled +
                            ", foreground_channel_enabled: " + isForegroundChannelEnabled);
        }
    }

    /**
     * Returns true only when the channel exists with IMPORTANCE_NONE. A missing manager or channel
     * gives false.
     */
    private static boolean isChannelDisabled(@NonNull String channelId) {
        boolean isDisabled = false;
        NotificationManager notificationManager = AppController.getInstance().getContext().getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel != null) {
                isDisabled = channel.getImportance() == NotificationManager.IMPORTANCE_NONE;
            }
        }
        return isDisabled;
    }
}
