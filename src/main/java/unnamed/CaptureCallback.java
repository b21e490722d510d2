/*
 * Moves a capturer event onto the main thread, where Goruntu's capture state is read and changed.
 * The holder is read only inside the posted task, after the capture is filled in.
 */
package unnamed;

import chat.divan.Goruntu;

/**
 * kind 1: kamera yakalamasını, kaptaki yakalama hâlâ çalışan kamera yakalamasıysa, ana thread'de
 * durdurur.
 */
public final class CaptureCallback implements Runnable {
    private final int kind;
    private final CaptureHolder holder;

    public CaptureCallback(int kind, CaptureHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void run() {
        Goruntu.anaDonguHandler.post(() -> {
            CaptureSession yakalama = holder.capture;
            // The identity check keeps a late event from a replaced capture from stopping a newer
            // one. Kinds other than 1 do nothing.
            if (kind == 1 && yakalama != null && yakalama == Goruntu.cameraCapture) {
                Goruntu.kameraYakalamayiDurdur();
            }
        });
    }
}
