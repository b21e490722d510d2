package unnamed;

import android.app.Notification;
import android.app.Service;

public final class ForegroundCompat {
    private ForegroundCompat() {
    }

    /** API 29+: bildirim 7 ile, verilen ön plan servis türleriyle ön plana geçer. */
    public static void startForegroundWithType(Service service, Notification notification, int types) {
        service.startForeground(7, notification, types);
    }
}
