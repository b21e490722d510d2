/*
 * Sends raw I420 video frames to native code and manages the camera and screen capture objects
 * kept in static fields. computeCaptureSize fits the screen into the captureSize limit for the
 * current orientation. The stop methods clear the matching holder, release its capturer and helper
 * thread, then report the new state to CallController. h264Yokla checks once whether a hardware
 * H.264 encoder exists and passes the answer to native code through h264Var.
 */
package chat.divan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import java.nio.ByteBuffer;

import livekit.org.webrtc.EglBase;
import livekit.org.webrtc.HardwareVideoEncoderFactory;
import livekit.org.webrtc.SurfaceTextureHelper;
import livekit.org.webrtc.ThreadUtils;
import livekit.org.webrtc.VideoCapturer;
import livekit.org.webrtc.VideoCodecInfo;

import unnamed.CallController;
import unnamed.CaptureReleaseTask;
import unnamed.CaptureSession;
import unnamed.Size;

/**
 * Kamera/ekran yakalama ile native kodlayıcı arasındaki köprü.
 */
public abstract class Goruntu {

    /**
     * Cleared by MainActivity.onDestroy; volatile so other threads see the change.
     */
    public static volatile CaptureSession saglananYakalayici;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public static final Handler anaDonguHandler = new Handler(Looper.getMainLooper());

    public static EglBase eglBase;

    /**
     * Non-null only while camera capture runs; kameraYakalamayiDurdur sets it back to null.
     */
    public static CaptureSession cameraCapture;

    /**
     * Non-null only while screen sharing runs; MainActivity.onConfigurationChanged reads it to
     * resize the capture.
     */
    public static CaptureSession screenCapture;

    // Sistem ekran yakalama izni (MediaProjection).
    public static Intent projectionIntent;

    // H.264 yoklaması yalnızca bir kez yapılır.
    public static boolean h264Denendi;

    /** İstenen en büyük yakalama boyutu. */
    public static Size captureSize;

    /** Kabul edilen çerçeve hızı. */
    public static int frameRate;

    static {
        // Default limit; MainActivity.onActivityResult replaces it with its ekranBoyutu before
        // sizing a screen share.
        captureSize = new Size(1920, 1080);
        // Also passed to changeCaptureFormat when the screen capture is resized after a rotation.
        frameRate = 15;
    }

    /** I420 karesini native kodlayıcıya iletir. */
    public static final void pushFrame(int width, int height, int rotation,
            ByteBuffer y, int strideY, ByteBuffer u, int strideU, ByteBuffer v, int strideV,
            long timestampNs) {
        // The boolean returned by kare is ignored.
        kare(width, height, rotation, y, strideY, u, strideU, v, strideV, timestampNs);
    }

    /**
     * Ekranın yönüne göre captureSize içine sığan, ekrandan büyük olmayan
     * ve kenarları çift sayı olan yakalama boyutu.
     */
    public static Size computeCaptureSize(Activity activity) {
        // Example: a 1080x2400 portrait screen with the 1920x1080 limit gives a 1080x1920 target
        // box and a scale of min(1.0, 0.8, 1.0) = 0.8, so the result is 864x1920.
        Size ekran;
        // From API 30 the maximum window bounds are used; older versions read the real display
        // metrics instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = activity.getWindowManager().getMaximumWindowMetrics().getBounds();
            ekran = new Size(bounds.width(), bounds.height());
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            ekran = new Size(metrics.widthPixels, metrics.heightPixels);
        }
        int en = ((Number) ekran.first).intValue();
        int boy = ((Number) ekran.second).intValue();
        int uzun = Math.max(((Number) captureSize.first).intValue(), ((Number) captureSize.second).intValue());
        int kisa = Math.min(((Number) captureSize.first).intValue(), ((Number) captureSize.second).intValue());
        // hedef kutu ekranla aynı yöne çevrilir
        int hedefEn = boy > en ? kisa : uzun;
        int hedefBoy = boy > en ? uzun : kisa;
        // The 1.0 cap means the result is never larger than the screen. The smaller of the two
        // ratios keeps the aspect ratio inside the box.
        double olcek = Math.min(hedefEn / (double) en, Math.min(hedefBoy / (double) boy, 1.0));
        // Rounds to the nearest value, then clears the lowest bit to make it even, so 865 becomes
        // 864. The result is never smaller than 2.
        int sonEn = Math.max(2, (int) Math.round(en * olcek) & ~1);
        int sonBoy = Math.max(2, (int) Math.round(boy * olcek) & ~1);
        return new Size(sonEn, sonBoy);
    }

    public static void ekranYakalamayiDurdur() {
        CaptureSession sh = screenCapture;
        if (sh == null) return;
        // The field is cleared before release, so a second call returns at the null check instead
        // of releasing the holder twice.
        screenCapture = null;
        kaynaklariBirak(sh);
        CallController.updateCaptureState(null, Boolean.FALSE, 1);
    }

    public static void kameraYakalamayiDurdur() {
        CaptureSession sh = cameraCapture;
        if (sh == null) return;
        cameraCapture = null;
        kaynaklariBirak(sh);
        CallController.updateCaptureState(Boolean.FALSE, null, 2);
    }

    /**
     * Stops, then disposes the capturer. It then runs CaptureReleaseTask on the helper's thread
     * and disposes the helper last, because the task needs the helper's handler to still be alive.
     */
    public static void kaynaklariBirak(CaptureSession sh) {
        try {
            sh.capturer.stopCapture();
        } catch (Exception e) {
            // yakalama zaten durmuş olabilir
        }
        VideoCapturer yakalayici = sh.capturer;
        SurfaceTextureHelper yardimci = sh.textureHelper;
        yakalayici.dispose();
        try {
            // Puts the task at the front of the helper thread's queue and blocks until it has run.
            ThreadUtils.invokeAtFrontUninterruptibly(yardimci.getHandler(), new CaptureReleaseTask(7, sh));
        } catch (Exception e) {
            // yardımcı thread kapanmış olabilir
        }
        yardimci.dispose();
    }

    /** Donanım H.264 kodlayıcısını bir kez yokla, sonucu native tarafa bildir. */
    public static void h264Yokla() {
        // The flag is set before the probe, so a probe that throws is not tried again.
        if (h264Denendi) return;
        h264Denendi = true;
        boolean h264 = false;
        try {
            // The EGL context is null; the second and third arguments turn on the Intel VP8
            // encoder and turn off H.264 High Profile.
            VideoCodecInfo[] codecs =
                    new HardwareVideoEncoderFactory(null, true, false).getSupportedCodecs();
            for (VideoCodecInfo c : codecs) {
                if ("H264".equalsIgnoreCase(c.name)) {
                    h264 = true;
                    break;
                }
            }
        } catch (Throwable t) {
            // yoklama başarısızsa VP8 kullanılır
        }
        Log.i("Diyor", "donanim H.264 kodlayicisi ".concat(h264 ? "var" : "yok, VP8"));
        // Native code gets false both when no hardware H.264 encoder is listed and when the probe
        // throws.
        h264Var(h264);
    }

    private static final native void h264Var(boolean value);

    private static final native boolean kare(int width, int height, int rotation,
        ByteBuffer y, int strideY, ByteBuffer u, int strideU, ByteBuffer v, int strideV,
        long timestampNs);
}
