package unnamed;

import chat.divan.Goruntu;

import livekit.org.webrtc.CapturerObserver;
import livekit.org.webrtc.VideoFrame;

/**
 * Yakalanan kareleri I420 olarak Goruntu.pushFrame ile native çekirdeğe iletir. kind 0 kameradır:
 * her kare gider. kind 1 ekrandır, argument kare hızıdır: o hızı aşan kareler atlanır, son giden
 * kare FrameTicker için saklanır. Kareler doku yardımcısının thread'inde gelir.
 */
public final class FrameObserver implements CapturerObserver {
    private final int kind;
    private final long araNs;
    private VideoFrame.I420Buffer sonKare;
    private int sonDonus;
    private long sonZamanNs;
    private boolean yeniKare;
    private boolean birakildi;

    public FrameObserver(int kind, Object argument) {
        this.kind = kind;
        this.araNs = argument instanceof Integer ? 1_000_000_000L / (Integer) argument : 0L;
    }

    @Override
    public void onCapturerStarted(boolean success) {
    }

    @Override
    public void onCapturerStopped() {
    }

    @Override
    public void onFrameCaptured(VideoFrame frame) {
        long zaman = frame.getTimestampNs();
        if (kind == 1 && (birakildi || sonKare != null && zaman - sonZamanNs < araNs)) {
            return;
        }
        VideoFrame.I420Buffer kare = frame.getBuffer().toI420();
        if (kare == null) {
            return; // doku I420'ye çevrilemedi
        }
        gonder(kare, frame.getRotation(), zaman);
        if (kind != 1) {
            kare.release();
            return;
        }
        if (sonKare != null) {
            sonKare.release();
        }
        sonKare = kare;
        sonDonus = frame.getRotation();
        sonZamanNs = zaman;
        yeniKare = true;
    }

    /**
     * FrameTicker'dan: son çağrıdan beri yeni kare gelmediyse son kare yeniden gönderilir. Yakalama
     * bittiyse (birak) false döner.
     */
    boolean tekrarla() {
        if (birakildi) {
            return false;
        }
        if (!yeniKare && sonKare != null) {
            gonder(sonKare, sonDonus, System.nanoTime());
        }
        yeniKare = false;
        return true;
    }

    /** Saklanan son kareyi bırakır; ekran gözlemcisi bundan sonra kare almaz. */
    void birak() {
        birakildi = true;
        if (sonKare != null) {
            sonKare.release();
            sonKare = null;
        }
    }

    private static void gonder(VideoFrame.I420Buffer kare, int donus, long zamanNs) {
        Goruntu.pushFrame(kare.getWidth(), kare.getHeight(), donus,
                kare.getDataY(), kare.getStrideY(), kare.getDataU(), kare.getStrideU(),
                kare.getDataV(), kare.getStrideV(), zamanNs);
    }
}
