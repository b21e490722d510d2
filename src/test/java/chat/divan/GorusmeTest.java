/*
 * Robolectric tests drive MainActivity's "gorusme" and "mesaj" channels through Cevap.cagir and
 * check the foreground GorusmeServisi and the message notifications that follow. A channel call
 * only queues a service start, so servisiBaslat must run after it to pop that intent and hand it
 * to the service, creating the service the first time and reusing the same controller afterwards.
 * The script side is imitated by a listener that records each call it receives as
 * "method:arguments". GorusmeServisi's static fields outlive a test instance, so @After resets
 * them and destroys any started service.
 */
package chat.divan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

/** Görüşme servisi ve bildirimi, mesaj bildirimleri. */
@RunWith(RobolectricTestRunner.class)
public class GorusmeTest {
    /**
     * Kept as a controller so a test can later drive the activity through pause, stop and destroy.
     */
    private final ActivityController<MainActivity> kontrol = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = kontrol.get();
    private final NotificationManager nm = activity.getSystemService(NotificationManager.class);
    /**
     * Calls that reached the script side, in arrival order, e.g. "mik:null".
     */
    private final List<String> scriptAldi = new ArrayList<>();
    /**
     * Null until durum first starts the service; later commands go to this same controller so they
     * reach the same service instance.
     */
    private ServiceController<GorusmeServisi> servis;

    @After
    public void temizle() {
        // These are static, so without the reset a flag set in one test would change the service
        // type seen by the next.
        GorusmeServisi.bildirimBilgisi = null;
        GorusmeServisi.kameraAcik = false;
        GorusmeServisi.ekranPaylasimi = false;
        if (servis != null) {
            servis.destroy();
        }
    }

    /** Script tarafı bu kanalı dinler; gelen her çağrı "yöntem:argüman" olarak yazılır. */
    private void dinle(String kanal) {
        activity.channel("chat.divan/" + kanal).setScriptListener(
                (call, result) -> scriptAldi.add(call.method + ":" + call.arguments));
    }

    /** Sistemin yaptığı gibi, startForegroundService ile istenen servisi başlatır. */
    static ServiceController<GorusmeServisi> servisiBaslat(MainActivity activity, ServiceController<GorusmeServisi> servis) {
        // Takes the oldest queued start request, so each call consumes exactly one start made by
        // the activity.
        Intent istek = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(GorusmeServisi.class.getName(), istek.getComponent().getClassName());
        // The first start builds and creates the service; later starts reuse the existing
        // controller so the command reaches the live instance with its shadow state.
        return (servis != null ? servis : Robolectric.buildService(GorusmeServisi.class, istek).create())
                .withIntent(istek).startCommand(0, 1);
    }

    private void durum() {
        Cevap cevap = Cevap.cagir(activity, "gorusme", "durum",
                Map.of("baslik", "Ayşe", "metin", "Görüşme sürüyor", "mik", "Sustur", "ayril", "Ayrıl"));
        assertTrue(cevap.geldi);
        // Must follow the channel call, because the call only queues the start request that
        // servisiBaslat replays.
        servis = servisiBaslat(activity, servis);
    }

    @Test
    public void durumBildirimiGosterirBittiKaldirir() {
        durum();
        ShadowService golge = shadowOf(servis.get());
        Notification bildirim = golge.getLastForegroundNotification();
        assertEquals(7, golge.getLastForegroundNotificationId());
        assertEquals("Ayşe", bildirim.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sustur", bildirim.actions[0].title);
        assertEquals("Ayrıl", bildirim.actions[1].title);
        // Baseline type with neither kameraAcik nor ekranPaylasimi set; the permission test
        // expects more bits once both are set.
        assertEquals(0x80, servis.get().getForegroundServiceType());
        assertFalse(golge.isStoppedBySelf());

        assertTrue(Cevap.cagir(activity, "gorusme", "bitti", null).geldi);
        // "bitti" also queues a start; only after replaying it does the service stop its
        // foreground state, drop the notification and stop itself.
        servisiBaslat(activity, servis);
        assertTrue(golge.isForegroundStopped());
        assertTrue(golge.getNotificationShouldRemoved());
        assertTrue(golge.isStoppedBySelf());
    }

    @Test
    public void bildirimDugmeleriScriptTarafinaUlasir() {
        dinle("gorusme");
        durum();
        Notification.Action[] dugmeler = shadowOf(servis.get()).getLastForegroundNotification().actions;
        for (Notification.Action dugme : dugmeler) {
            // Replays each button's saved intent as a new command with startId 2; the buttons come
            // in the order mik, ayril.
            servis.withIntent(shadowOf(dugme.actionIntent).getSavedIntent()).startCommand(0, 2);
        }
        assertEquals(List.of("mik:null", "ayril:null"), scriptAldi);

        // Once the activity is destroyed, a replayed button press must add nothing, so the list
        // stays at two entries.
        kontrol.pause().stop().destroy();
        servis.withIntent(shadowOf(dugmeler[0].actionIntent).getSavedIntent()).startCommand(0, 3);
        assertEquals(2, scriptAldi.size());
    }

    @Test
    public void izinSonucuServisTurleriniYeniler() {
        durum();
        GorusmeServisi.kameraAcik = true;
        GorusmeServisi.ekranPaylasimi = true;
        // Grant result 0 is PERMISSION_GRANTED; the result makes the activity queue another start,
        // and replaying it must yield 0x80 | 0x40 | 0x20 = 0xE0 from the two flags.
        activity.onRequestPermissionsResult(42, new String[] {"android.permission.POST_NOTIFICATIONS"}, new int[] {0});
        servisiBaslat(activity, servis);
        assertEquals(0x80 | 0x40 | 0x20, servis.get().getForegroundServiceType());
    }

    private Notification goster(String hedef) {
        Cevap cevap = Cevap.cagir(activity, "mesaj", "goster", Map.of("baslik", "Ali", "metin", "Selam", "hedef", hedef));
        assertTrue(cevap.geldi);
        // Message notifications use tag "mesaj" and the target's hashCode as id, so each target
        // gets its own notification and repeating a target replaces it.
        return shadowOf(nm).getNotification("mesaj", hedef.hashCode());
    }

    @Test
    public void mesajaTiklamakHedefiScriptTarafinaVerir() {
        Notification bildirim = goster("oda/7");
        assertEquals("Selam", bildirim.extras.getString(Notification.EXTRA_TEXT));
        Intent tiklama = shadowOf(bildirim.contentIntent).getSavedIntent();
        // Dinleyen yokken tıklama düşer.
        activity.onNewIntent(tiklama);
        dinle("mesaj");
        // The same click intent, now with a listener, reaches the script side as "tiklandi:oda/7".
        activity.onNewIntent(tiklama);
        assertEquals(List.of("tiklandi:oda/7"), scriptAldi);
    }

    @Test
    public void tiklamaylaAcilincaHazirHedefiBirKezVerir() {
        PendingIntent tiklama = goster("oda/9").contentIntent;
        // Launches a fresh activity with the click intent as its starting intent, as the system
        // would for a tap while the app is closed.
        MainActivity acilan = Robolectric.buildActivity(MainActivity.class, shadowOf(tiklama).getSavedIntent())
                .setup().get();
        assertEquals("oda/9", Cevap.cagir(acilan, "mesaj", "hazir", null).deger);
        // A second "hazir" call answers null, so the pending target is handed out only once.
        assertNull(Cevap.cagir(acilan, "mesaj", "hazir", null).deger);
    }

    @Test
    public void rozetSifirMesajBildirimleriniSiler() {
        goster("a");
        goster("b");
        // A nonzero count leaves both message notifications; only 0 clears them.
        Cevap.cagir(activity, "mesaj", "rozet", Map.of("sayi", 3));
        assertEquals(2, nm.getActiveNotifications().length);
        Cevap.cagir(activity, "mesaj", "rozet", Map.of("sayi", 0));
        assertEquals(0, nm.getActiveNotifications().length);
    }
}
