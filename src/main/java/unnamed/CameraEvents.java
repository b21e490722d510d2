/*
 * Adapts WebRTC camera events to a single Runnable. A camera error, which is also logged as a
 * warning, runs the callback, and so does a disconnect. Every other event is ignored.
 */
package unnamed;

import android.util.Log;

import livekit.org.webrtc.CameraVideoCapturer;

/** Kameranın olayları: bir hata ya da kopma geri çağrıya ulaşır. */
public final class CameraEvents implements CameraVideoCapturer.CameraEventsHandler {
    private final Runnable callback;

    public CameraEvents(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onCameraError(String errorDescription) {
        Log.w("Diyor", "kamera: " + errorDescription);
        callback.run();
    }

    @Override
    public void onCameraDisconnected() {
        callback.run();
    }

    /**
     * A freeze does nothing, so a stalled camera keeps its capture.
     */
    @Override
    public void onCameraFreezed(String errorDescription) {
    }

    @Override
    public void onCameraOpening(String cameraName) {
    }

    @Override
    public void onFirstFrameAvailable() {
    }

    @Override
    public void onCameraClosed() {
    }
}
