package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import chat.divan.GorusmeServisi;

/** Görüşme servisini ve onun ön plan türlerini yönetir. */
public final class CallController {
    private CallController() {
    }

    /**
     * Kamera ve ekran yakalama bayraklarını günceller; null olan (eksik'te bit 1 kamera, bit 2
     * ekran) değişmez. Servis çalışıyorsa yeni türlerle yeniden ön plana geçer; çalışmıyorsa false.
     */
    public static boolean updateCaptureState(Boolean kamera, Boolean ekran, int eksik) {
        if ((eksik & 1) == 0 && kamera != null) {
            GorusmeServisi.kameraAcik = kamera;
        }
        if ((eksik & 2) == 0 && ekran != null) {
            GorusmeServisi.ekranPaylasimi = ekran;
        }
        GorusmeServisi servis = GorusmeServisi.ornek;
        NotificationInfo bilgi = GorusmeServisi.bildirimBilgisi;
        if (servis == null || bilgi == null) {
            return false;
        }
        servis.startForegroundCompat(servis.buildNotification(bilgi));
        return true;
    }

    /**
     * Metinleri saklar ve servisi başlatır; servis bildirimi gösterir, metinler null ise bildirimi
     * kaldırıp kapanır.
     */
    public static void ensureService(Context context, NotificationInfo bilgi) {
        GorusmeServisi.bildirimBilgisi = bilgi;
        Intent intent = new Intent(context, GorusmeServisi.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
