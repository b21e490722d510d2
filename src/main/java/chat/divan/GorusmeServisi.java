/*
 * Foreground service that keeps an active call running and shows an ongoing call notification. Its
 * microphone and leave buttons send intents back to this service, and onStartCommand forwards them
 * to MainActivity.eventBridge. On every start it enters the foreground again, using foreground
 * service types taken from the static kameraAcik and ekranPaylasimi flags. When bildirimBilgisi is
 * null it removes the notification and stops itself.
 */
package chat.divan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import chat.diyor.R;

import unnamed.ForegroundCompat;
import unnamed.NotificationApi26;
import unnamed.NotificationInfo;

/**
 * Çağrıyı canlı tutan ön plan servisi.
 */
public final class GorusmeServisi extends Service {
    /** Aktif çağrının bildirim metinleri; çağrı yoksa null. */
    public static volatile NotificationInfo bildirimBilgisi;

    /**
     * Set in onCreate. onDestroy clears it only if it still points to this instance, so a newer
     * instance is not lost.
     */
    public static volatile GorusmeServisi ornek;

    /** Kamera yakalaması sürüyor. */
    public static volatile boolean kameraAcik;

    /** Ekran paylaşımı (MediaProjection) sürüyor. */
    public static volatile boolean ekranPaylasimi;

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start commands.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        ornek = this;
    }

    @Override
    public final int onStartCommand(Intent intent, int bayraklar, int baslatmaNo) {
        if (intent != null) {
            // A null action is treated as an empty string, which falls to the default branch and
            // only refreshes the notification.
            switch (intent.getAction() != null ? intent.getAction() : "") {
                case "chat.divan.MIK" -> {
                    var cb = MainActivity.eventBridge;
                    // If the activity has cleared the bridge, the button press is dropped without
                    // any error.
                    if (cb != null) cb.invokeMethod("mik", null, null);
                }
                case "chat.divan.AYRIL" -> {
                    var cb = MainActivity.eventBridge;
                    if (cb != null) cb.invokeMethod("ayril", null, null);
                }
                default -> {
                }
            }
        }

        NotificationInfo bilgi = bildirimBilgisi;
        // With no call, an empty placeholder is shown so that startForeground is still called. A
        // start made through startForegroundService therefore gets its required foreground call
        // before the service stops.
        var bildirim = buildNotification(bilgi != null ? bilgi : new NotificationInfo("", "", "", "", ""));
        startForegroundCompat(bildirim);

        // çağrı yoksa bildirimi kaldırıp servisi kapat
        if (bilgi == null) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
        // If the process is killed, the system does not recreate the service; the next start comes
        // through a new start command.
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        if (ornek == this) ornek = null;
        super.onDestroy();
    }

    /** Ön plan servis türlerini sürüme ve etkin yakalamalara göre seçer. */
    public final void startForegroundCompat(Notification bildirim) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Example: camera and screen sharing both active on API 30 give 0x80 | 0x40 | 0x20 =
            // 0xE0.
            int tur = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
            // The camera type is added only from API 30; on API 29 only the microphone and
            // projection types can be set.
            if (kameraAcik && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                tur |= ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA;
            }
            if (ekranPaylasimi) {
                tur |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION;
            }
            ForegroundCompat.startForegroundWithType(this, bildirim, tur);
        } else {
            // Before API 29 no type is passed; 7 is the notification id.
            startForeground(7, bildirim);
        }
    }

    public final Notification buildNotification(NotificationInfo bilgi) {
        var nm = getSystemService(NotificationManager.class);
        // The channel is created only once, the first time it is missing. After that, a different
        // kanalAdi does not rename it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && NotificationApi26.findChannel(nm) == null) {
            NotificationChannel ch = NotificationApi26.createChannel(bilgi.kanalAdi.isEmpty() ? "Diyor" : bilgi.kanalAdi);
            NotificationApi26.configureChannel(ch);
            nm.createNotificationChannel(ch);
        }
        // SINGLE_TOP brings an activity that is already on top back through onNewIntent instead of
        // creating a new one.
        var n = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? NotificationApi26.newBuilder(this)
                : new Notification.Builder(this))
                .setSmallIcon(R.drawable.bildirim_ses)
                .setContentTitle(bilgi.baslik)
                .setContentText(bilgi.metin)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, MainActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_CALL);

        // mikrofon ve ayrıl düğmeleri servise geri döner
        n.addAction(new Notification.Action.Builder(null, bilgi.mikEtiketi,
                PendingIntent.getService(this, "chat.divan.MIK".hashCode(),
                        new Intent(this, GorusmeServisi.class).setAction("chat.divan.MIK"),
                        PendingIntent.FLAG_IMMUTABLE)).build());
        // The request codes come from each action string's hashCode, so the two buttons get
        // separate PendingIntents.
        n.addAction(new Notification.Action.Builder(null, bilgi.ayrilEtiketi,
                PendingIntent.getService(this, "chat.divan.AYRIL".hashCode(),
                        new Intent(this, GorusmeServisi.class).setAction("chat.divan.AYRIL"),
                        PendingIntent.FLAG_IMMUTABLE)).build());
        return n.build();
    }
}
