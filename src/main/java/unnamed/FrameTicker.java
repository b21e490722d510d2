package unnamed;

import android.os.Handler;

/**
 * Ekran yakalaması sürdükçe, doku yardımcısının thread'inde yaklaşık saniyede bir çalışır: duran
 * ekranın son karesi yeni kare gelmediyse yeniden gönderilir.
 */
public final class FrameTicker implements Runnable {
    private final FrameObserver observer;
    private final Handler handler;

    public FrameTicker(FrameObserver observer, Handler handler) {
        this.observer = observer;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (observer.tekrarla()) {
            handler.postDelayed(this, 1000L);
        }
    }
}
