package unnamed;

/**
 * Goruntu.kaynaklariBirak'tan, doku yardımcısının thread'inde çalışır: kind 7, yakalamanın
 * gözlemcisinin elinde tuttuğunu bırakır.
 */
public final class CaptureReleaseTask implements Runnable {
    private final int kind;
    private final CaptureSession session;

    public CaptureReleaseTask(int kind, CaptureSession session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public void run() {
        if (kind == 7) {
            session.observer.birak();
        }
    }
}
