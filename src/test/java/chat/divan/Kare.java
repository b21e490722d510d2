/*
 * I420 test buffer on direct ByteBuffers that wraps a JavaI420Buffer and delegates reference
 * counting to it. ver does what a capturer does: it wraps the buffer in a VideoFrame rotated 90
 * degrees with a nanosecond timestamp, passes it to the observer and drops its own reference.
 * gonderim counts getDataY calls, showing how often a consumer read the pixels, and serbest turns
 * true once the wrapped buffer's count reaches zero and its release callback runs.
 */
package chat.divan;

import java.nio.ByteBuffer;

import livekit.org.webrtc.CapturerObserver;
import livekit.org.webrtc.JavaI420Buffer;
import livekit.org.webrtc.VideoFrame;

/** Doğrudan tamponlarda bir I420 karesi; kaç kez gönderildiğini ve serbest kalışını sayar. */
final class Kare implements VideoFrame.I420Buffer {
    private final JavaI420Buffer tampon;
    int gonderim;
    boolean serbest;

    Kare(int en, int boy) {
        // Chroma width rounded up: en 5 gives 3; the chroma planes are yarim × ceil(boy/2), so 5×3
        // gives 3×2 = 6 bytes each.
        int yarim = (en + 1) / 2;
        tampon = JavaI420Buffer.wrap(en, boy, ByteBuffer.allocateDirect(en * boy), en,
                ByteBuffer.allocateDirect(yarim * ((boy + 1) / 2)), yarim,
                ByteBuffer.allocateDirect(yarim * ((boy + 1) / 2)), yarim, () -> serbest = true);
    }

    /** Yakalayıcının yaptığı gibi, kareyi gözlemciye verir ve sahibi olarak bırakır. */
    Kare ver(CapturerObserver gozlemci, long zamanMs) {
        // Milliseconds become nanoseconds: 16 ms gives 16,000,000.
        VideoFrame cerceve = new VideoFrame(this, 90, zamanMs * 1_000_000L);
        gozlemci.onFrameCaptured(cerceve);
        // Drops the creator's reference; if the observer did not retain the frame, serbest becomes
        // true here.
        cerceve.release();
        return this;
    }

    @Override
    public ByteBuffer getDataY() {
        gonderim++;
        return tampon.getDataY();
    }

    @Override
    public ByteBuffer getDataU() {
        return tampon.getDataU();
    }

    @Override
    public ByteBuffer getDataV() {
        return tampon.getDataV();
    }

    @Override
    public int getStrideY() {
        return tampon.getStrideY();
    }

    @Override
    public int getStrideU() {
        return tampon.getStrideU();
    }

    @Override
    public int getStrideV() {
        return tampon.getStrideV();
    }

    @Override
    public int getWidth() {
        return tampon.getWidth();
    }

    @Override
    public int getHeight() {
        return tampon.getHeight();
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        // Returns itself with an extra reference, which the caller must release as with any
        // converted buffer.
        retain();
        return this;
    }

    @Override
    public void retain() {
        tampon.retain();
    }

    @Override
    public void release() {
        tampon.release();
    }

    @Override
    public VideoFrame.Buffer cropAndScale(int x, int y, int en, int boy, int olcekEn, int olcekBoy) {
        throw new UnsupportedOperationException();
    }
}
