/*
 * Builds the high-importance "mesaj" channel in steps: create it with a display name, set its
 * sound, then enable vibration and badges. findMessageChannel looks the channel up and
 * newMessageBuilder makes notifications posted to it. configureChannel reads the static attributes
 * that prepareChannel stores, so prepareChannel goes first.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.provider.Settings;

/** Mesaj bildirimlerinin kanalı ve kurucusu (API 26+). */
public final class MessageChannels {
    private static final String KANAL = "mesaj";
    /**
     * Null until prepareChannel runs; every later configureChannel call reuses it.
     */
    private static AudioAttributes sesOzellikleri;

    private MessageChannels() {
    }

    public static NotificationChannel findMessageChannel(NotificationManager nm) {
        return nm.getNotificationChannel(KANAL);
    }

    /** Kanalın bildirim sesinin özelliklerini hazırlar. */
    public static void prepareChannel() {
        sesOzellikleri = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
    }

    public static NotificationChannel createMessageChannel(String name) {
        // The same id is used by findMessageChannel and newMessageBuilder, so all three reach one
        // channel.
        return new NotificationChannel(KANAL, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureChannel(NotificationChannel channel) {
        // Uses the system default notification sound, played with instant-communication usage.
        channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, sesOzellikleri);
    }

    /** Mesajlar titreşir ve uygulama simgesinde rozet olarak görünür. */
    public static void finishChannel(NotificationChannel channel) {
        channel.enableVibration(true);
        channel.setShowBadge(true);
    }

    public static Notification.Builder newMessageBuilder(Context context) {
        return new Notification.Builder(context, KANAL);
    }
}
