/*
 * Moves the system's projection stop onto the main thread. There, comparing identities keeps a
 * stale projection from ending a newer screen share.
 */
package unnamed;

import android.media.projection.MediaProjection;

import chat.divan.Goruntu;

/** Sistem ekran yansıtmasını durdurunca, hâlâ çalışıyorsa o ekran yakalamasını durdurur. */
public final class ProjectionStopCallback extends MediaProjection.Callback {
    private final CaptureHolder holder;

    public ProjectionStopCallback(CaptureHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onStop() {
        Goruntu.anaDonguHandler.post(() -> {
            CaptureSession yakalama = holder.capture;
            if (yakalama != null && yakalama == Goruntu.screenCapture) {
                Goruntu.ekranYakalamayiDurdur();
            }
        });
    }
}
