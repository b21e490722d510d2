/*
 * Channel for the ongoing call, kept under its own "gorusme" id apart from the message channel.
 * The helpers look it up, create it at low importance, silence it and hide its badge, then build
 * notifications posted to it.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/** Görüşme bildiriminin kanalı ve kurucusu (API 26+). */
public final class NotificationApi26 {
    private static final String KANAL = "gorusme";

    private NotificationApi26() {
    }

    public static NotificationChannel findChannel(NotificationManager nm) {
        return nm.getNotificationChannel(KANAL);
    }

    public static NotificationChannel createChannel(String name) {
        // IMPORTANCE_LOW lets the notification show without making a sound.
        return new NotificationChannel(KANAL, name, NotificationManager.IMPORTANCE_LOW);
    }

    /** Süren görüşmenin bildirimi ses çıkarmaz, rozet göstermez. */
    public static void configureChannel(NotificationChannel channel) {
        channel.setSound(null, null);
        channel.setShowBadge(false);
    }

    public static Notification.Builder newBuilder(Context context) {
        return new Notification.Builder(context, KANAL);
    }
}
