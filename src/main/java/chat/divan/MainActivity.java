/*
 * Activity that connects the script side to native code, runtime permissions and screen sharing.
 * handleCoreCall loads the native core on request. The permission and projection results are
 * delivered to callbacks that are stored before each request and cleared once answered. It also
 * keeps the call service's foreground types up to date after a permission change, resizes an
 * active screen share on rotation, and forwards notification clicks through notificationBridge.
 */
package chat.divan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import livekit.org.webrtc.ScreenCapturerAndroid;

import unnamed.BaseActivity;
import unnamed.CallController;
import unnamed.CaptureSession;
import unnamed.CoreRequest;
import unnamed.JsBridge;
import unnamed.MainChannelHandler;
import unnamed.MapBuilder;
import unnamed.NotificationInfo;
import unnamed.ResultCallback;
import unnamed.Size;
import unnamed.StringUtils;

public final class MainActivity extends BaseActivity {

    public JsBridge sessionBridge;
    // Servis bildirim düğmelerinin olaylarını bu köprüyle iletir.
    public static volatile JsBridge eventBridge;

    // Bildirime tıklanınca hedef bu köprüyle iletilir.
    public JsBridge notificationBridge;
    public String ostHedef;
    public ResultCallback kameraIzniCallback;

    /**
     * Stored in Goruntu.captureSize when screen sharing is granted, so it becomes the size limit.
     */
    public Size ekranBoyutu = new Size(1920, 1080);

    public ResultCallback mikrofonIzniCallback;
    public static final int MIKROFON_IZNI = 41;

    public static final int KAMERA_IZNI = 43;

    public static final int PROJEKSIYON_IZNI = 44;

    public ResultCallback projeksiyonCallback;

    /** Kanalların adları; sıradaki yeri MainChannelHandler'ın kind değeridir. */
    private static final String[] KANALLAR = {"guncelleme", "video", "cizim", "mikrofon", "cekirdek",
            "gorusme", "mesaj", "pano", "baglanti", "ses"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uygulama bir bildirime tıklanarak açıldıysa hedef ilk "hazir" çağrısına verilir.
        ostHedef = getIntent().getStringExtra("chat.divan.HEDEF");
        for (int kind = 0; kind < KANALLAR.length; kind++) {
            JsBridge kanal = channel("chat.divan/" + KANALLAR[kind]);
            kanal.setMethodCallHandler(new MainChannelHandler(this, kind));
            switch (kind) {
                case 4 -> sessionBridge = kanal;
                case 5 -> eventBridge = kanal;
                case 6 -> notificationBridge = kanal;
                default -> {
                }
            }
        }
    }

    /** "hazirla" çağrısında native çekirdeği yükleyip başlatır. */
    public static void handleCoreCall(MainActivity activity, CoreRequest istek, ResultCallback sonuc) {
        // Any method other than "hazirla" is answered with notImplemented.
        if (!StringUtils.isEqual(istek.method, "hazirla")) {
            sonuc.notImplemented();
            return;
        }
        try {
            // A missing library throws UnsatisfiedLinkError. Because the catch is for Throwable,
            // it is reported as a "cekirdek" error instead of crashing.
            System.loadLibrary("divan_cekirdek");
            Context applicationContext = activity.getApplicationContext();
            sonuc.success(activity.cekirdekAndroid(applicationContext));
        } catch (Throwable e) {
            sonuc.error("cekirdek", e.getMessage(), null);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PROJEKSIYON_IZNI) return;
        ResultCallback cb = projeksiyonCallback;
        if (cb == null) return;
        // The callback is cleared before it is answered, so each projection request gets exactly
        // one reply.
        projeksiyonCallback = null;
        // -1 is Activity.RESULT_OK. A denied or cancelled request, or one with no data, is
        // answered with null.
        if (resultCode == RESULT_OK && data != null) {
            int en = ((Number) ekranBoyutu.first).intValue();
            int boy = ((Number) ekranBoyutu.second).intValue();
            Goruntu.projectionIntent = data;
            Goruntu.captureSize = new Size(en, boy);
            // Example: with 1920x1080 and a 1080x2400 portrait screen, the reply map is en=864,
            // boy=1920.
            Size c = Goruntu.computeCaptureSize(this);
            int sonEn = ((Number) c.first).intValue();
            int sonBoy = ((Number) c.second).intValue();
            cb.success(MapBuilder.mapOf(new Size[] {
                    new Size("en", sonEn),
                    new Size("boy", sonBoy)
            }));
            return;
        }
        cb.success(null);
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        CaptureSession cap = Goruntu.screenCapture;
        if (cap == null) return;
        // Example: turning that screen to 2400x1080 landscape makes the target box 1920x1080 and
        // the scale 0.8, so capture continues at 1920x864.
        var c = Goruntu.computeCaptureSize(this);
        int en = ((Number) c.first).intValue();
        int boy = ((Number) c.second).intValue();
        try {
            ((ScreenCapturerAndroid) cap.capturer).changeCaptureFormat(en, boy, Goruntu.frameRate);
        } catch (Exception e) {
            // A failed resize is only logged, and capture continues at the old size.
            Log.w("Diyor", "ekran: boyut degismedi: " + e.getMessage());
        }
    }

    @Override
    public final void onDestroy() {
        // The service checks eventBridge for null, so button presses after this point are dropped.
        eventBridge = null;
        notificationBridge = null;
        sessionBridge = null;
        Goruntu.saglananYakalayici = null;
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        var hedef = intent.getStringExtra("chat.divan.HEDEF");
        if (hedef == null) return;

        var b = notificationBridge;
        // Sends the click target only when a bridge is set; otherwise the intent is ignored.
        if (b != null) b.invokeMethod("tiklandi", hedef, null);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // izin değişince ön plan servisi yeni türlerle yeniden başlatılır
        NotificationInfo bilgi = GorusmeServisi.bildirimBilgisi;
        if (bilgi != null) {
            Context applicationContext = getApplicationContext();
            // This runs for every request code while a call is active, so the service restarts
            // with camera or microphone types that were just granted.
            CallController.ensureService(applicationContext, bilgi);
        }
        // An empty result array, which happens when the request is cancelled, counts as denied. 0
        // is PERMISSION_GRANTED.
        boolean verildi = grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == KAMERA_IZNI) {
            ResultCallback cb = kameraIzniCallback;
            if (cb != null) {
                cb.success(verildi);
            }
            kameraIzniCallback = null;
            return;
        }
        // Results for other request codes only cause the service refresh above.
        if (requestCode != MIKROFON_IZNI) return;
        ResultCallback cb = mikrofonIzniCallback;
        if (cb != null) {
            cb.success(verildi);
        }
        mikrofonIzniCallback = null;
    }

    private final native boolean cekirdekAndroid(Context context);
}
