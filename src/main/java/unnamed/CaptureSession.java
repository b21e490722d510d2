package unnamed;

import livekit.org.webrtc.SurfaceTextureHelper;
import livekit.org.webrtc.VideoCapturer;

/** Bir yakalama: yakalayıcı, onun doku yardımcısı ve kareleri alan gözlemci. */
public final class CaptureSession {
    public final VideoCapturer capturer;
    public final SurfaceTextureHelper textureHelper;
    public final FrameObserver observer;

    /** flags: çağıranların verdiği etiket (iki yakalamada da 13); okunmaz. */
    public CaptureSession(VideoCapturer capturer, SurfaceTextureHelper textureHelper,
            FrameObserver observer, int flags) {
        this.capturer = capturer;
        this.textureHelper = textureHelper;
        this.observer = observer;
    }
}
