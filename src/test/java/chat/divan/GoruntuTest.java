/*
 * Robolectric tests of camera and screen capture, driven through the video channel, plus direct
 * checks of the screen frame observer. Each test builds its own activity, prepares the core first,
 * and afterwards puts Goruntu's and GorusmeServisi's static state back. Cameras are added through
 * the shadow CameraManager. Screen approval is an Intent around a local IMediaProjection that
 * records the callback it is given. bekle waits for background work while running main-thread
 * tasks, so stops posted from capture callbacks can finish.
 */
package chat.divan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Range;
import android.view.Display;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import unnamed.CaptureReleaseTask;
import unnamed.CaptureSession;
import unnamed.FrameObserver;
import unnamed.FrameTicker;
import unnamed.Size;

/** Kamera ve ekran yakalama. */
@RunWith(RobolectricTestRunner.class)
public class GoruntuTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final CameraManager kameralar = activity.getSystemService(CameraManager.class);
    private ServiceController<GorusmeServisi> servis;

    @Before
    public void hazirla() {
        // Fails each test at once if the core does not answer hazirla with true.
        assertEquals(Boolean.TRUE, Cevap.cagir(activity, "cekirdek", "hazirla", null).deger);
    }

    @After
    public void temizle() {
        // These are static fields, so they are reset by hand. Both stops run even after tests that
        // started no capture.
        Goruntu.kameraYakalamayiDurdur();
        Goruntu.ekranYakalamayiDurdur();
        Goruntu.projectionIntent = null;
        Goruntu.captureSize = new Size(1920, 1080);
        GorusmeServisi.bildirimBilgisi = null;
        GorusmeServisi.kameraAcik = false;
        GorusmeServisi.ekranPaylasimi = false;
        if (servis != null) {
            servis.destroy();
        }
    }

    /** Gerçek bir kameranın bildirdikleriyle bir kamera ekler. */
    private void kamera(String kimlik, int yon) {
        CameraCharacteristics ozellikler = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics g = shadowOf(ozellikler);
        // Sets the sensor at 90 degrees, FULL hardware level, one 15-30 fps range and autofocus
        // off.
        g.set(CameraCharacteristics.LENS_FACING, yon);
        g.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        g.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        g.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[] {new Range<>(15, 30)});
        g.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {CameraMetadata.CONTROL_AF_MODE_OFF});
        int ozel = 0x22; // HAL_PIXEL_FORMAT_IMPLEMENTATION_DEFINED: SurfaceTexture çıkışı
        StreamConfiguration[] cikis = {new StreamConfiguration(ozel, 640, 480, false)};
        // Minimum frame duration is 33,333,333 ns; 1e9 / 33,333,333 is about 30 fps, the top of
        // the fps range.
        StreamConfigurationDuration[] sure = {new StreamConfigurationDuration(ozel, 640, 480, 33_333_333L)};
        StreamConfigurationDuration[] yok = {};
        g.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(cikis, sure, yok,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, false));
        shadowOf(kameralar).addCamera(kimlik, ozellikler);
    }

    /** Koşul sağlanana dek arka plan thread'lerini bekler, ana thread'in işlerini yürütür. */
    private static void bekle(BooleanSupplier kosul) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper so
        // tasks posted there run, and the final assert fails the test on timeout.
        for (int i = 0; i < 500 && !kosul.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(kosul.getAsBoolean());
    }

    /** Kamera oturumu açılana dek bekler; açılan kameranın kimliğini verir. */
    private static String acilanKamera() throws InterruptedException {
        Object yakalayici = Goruntu.cameraCapture.capturer;
        // Reads private capturer fields by reflection, since the opened camera is known only once
        // a session exists.
        bekle(() -> ReflectionHelpers.getField(yakalayici, "currentSession") != null);
        return ReflectionHelpers.getField(yakalayici, "cameraName");
    }

    private void durum() {
        Cevap.cagir(activity, "gorusme", "durum", Map.of("baslik", "Ayşe"));
        // Keeps the service controller so temizle can destroy it. Screen start refuses to run
        // without a running call service.
        servis = GorusmeTest.servisiBaslat(activity, servis);
    }

    @Test
    public void kameralarYonleriyle() {
        kamera("0", CameraMetadata.LENS_FACING_BACK);
        kamera("1", CameraMetadata.LENS_FACING_FRONT);
        kamera("2", CameraMetadata.LENS_FACING_EXTERNAL);
        // Cameras are listed in the order added; back maps to arka, front to on, and external to
        // an empty string.
        assertEquals(List.of(Map.of("kimlik", "0", "yon", "arka"), Map.of("kimlik", "1", "yon", "on"),
                Map.of("kimlik", "2", "yon", "")), Cevap.cagir(activity, "video", "kameralar", null).deger);
    }

    @Test
    public void kameraIzniIstenirVeCevaplanir() {
        Cevap bekleyen = Cevap.cagir(activity, "video", "kameraIzin", null);
        // The call stays unanswered until the result for request code 43 arrives.
        assertFalse(bekleyen.geldi);
        assertEquals(43, shadowOf(activity).getLastRequestedPermission().requestCode);
        // 0 is PERMISSION_GRANTED, which answers the pending call with true. Once the permission
        // is held, a new request answers without waiting.
        Cevap.izinSonucu(activity, 43, new String[] {"android.permission.CAMERA"}, 0);
        assertEquals(Boolean.TRUE, bekleyen.deger);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        assertEquals(Boolean.TRUE, Cevap.cagir(activity, "video", "kameraIzin", null).deger);
    }

    @Test
    public void kameraBaslatKareleriCekirdegeVerirDurdurKapatir() throws Exception {
        kamera("0", CameraMetadata.LENS_FACING_BACK);
        kamera("1", CameraMetadata.LENS_FACING_FRONT);
        durum();
        // No kimlik is given, so the front camera 1 is chosen over the back camera 0.
        Cevap cevap = Cevap.cagir(activity, "video", "kameraBaslat", null);
        assertTrue(cevap.geldi);
        assertNull(cevap.deger);
        assertEquals("1", acilanKamera());
        // 0x40 joins the service's foreground types while the camera runs and leaves again on
        // kameraDurdur.
        assertEquals(0x80 | 0x40, servis.get().getForegroundServiceType());

        // A kind 0 observer sends every frame once and keeps none, so the frame ends up released.
        Kare kare = new Kare(4, 4).ver(Goruntu.cameraCapture.observer, 1);
        assertEquals(1, kare.gonderim);
        assertTrue(kare.serbest);

        assertTrue(Cevap.cagir(activity, "video", "kameraDurdur", null).geldi);
        assertNull(Goruntu.cameraCapture);
        assertEquals(0x80, servis.get().getForegroundServiceType());
    }

    @Test
    public void kameraBaslatOnYaDaIlkKamerayaDuser() throws Exception {
        kamera("0", CameraMetadata.LENS_FACING_BACK);
        kamera("1", CameraMetadata.LENS_FACING_FRONT);
        // Id 5 does not exist, so the front camera is used. There is no durum call here, because
        // camera start needs no call service.
        Cevap.cagir(activity, "video", "kameraBaslat", Map.of("kimlik", "5"));
        assertEquals("1", acilanKamera());
        shadowOf(kameralar).removeCamera("1");
        // With camera 1 gone, the first remaining camera, 0, opens.
        Cevap.cagir(activity, "video", "kameraBaslat", null);
        assertEquals("0", acilanKamera());
        shadowOf(kameralar).removeCamera("0");
        // With no camera left, the call still answers success carrying the error text, and no
        // capture is kept.
        assertEquals("bulunamadi", Cevap.cagir(activity, "video", "kameraBaslat", null).deger);
        assertNull(Goruntu.cameraCapture);
    }

    @Test
    public void kopanKameraYakalamayiDurdurur() throws Exception {
        kamera("0", CameraMetadata.LENS_FACING_FRONT);
        Cevap.cagir(activity, "video", "kameraBaslat", null);
        acilanKamera();
        // The capture is cleared after the disconnect rather than during it, so bekle waits while
        // idling the main looper.
        shadowOf(kameralar).triggerDisconnect();
        bekle(() -> Goruntu.cameraCapture == null);
    }

    @Test
    public void yakalamaBoyutuEkranaSigarKenarlariCifttir() {
        // Each row holds qualifiers, width and height. 2400 scales by 1920/2400 = 0.8, turning
        // 1081 into 864.8, which is expected as the even 864. 320x470 fits and stays unchanged.
        String[][] durumlar = {{"w1081dp-h2400dp", "864", "1920"}, {"w2400dp-h1081dp", "1920", "864"},
                {"w320dp-h470dp", "320", "470"}};
        for (String[] d : durumlar) {
            RuntimeEnvironment.setQualifiers(d[0]);
            Size boyut = Goruntu.computeCaptureSize(activity);
            assertEquals(d[0], List.of(Integer.valueOf(d[1]), Integer.valueOf(d[2])), List.of(boyut.first, boyut.second));
        }
    }

    /**
     * Set when the code under test registers or starts a projection callback. Calling onStop on it
     * acts as the system ending the projection.
     */
    private IMediaProjectionCallback sistem;

    /** Sistemin ekran yakalama onayı: bir yansıtmanın bağlayıcısını taşır. */
    private Intent onay() {
        // Video may be projected but audio and secure video may not; display flags pass through
        // unchanged and the projection always reports valid.
        IMediaProjection.Stub yansitma = new IMediaProjection.Stub() {
            @Override
            public void start(IMediaProjectionCallback geriCagri) {
                sistem = geriCagri;
            }

            @Override
            public void registerCallback(IMediaProjectionCallback geriCagri) {
                sistem = geriCagri;
            }

            @Override
            public void stop() {
            }

            @Override
            public boolean canProjectAudio() {
                return false;
            }

            @Override
            public boolean canProjectVideo() {
                return true;
            }

            @Override
            public boolean canProjectSecureVideo() {
                return false;
            }

            @Override
            public int applyVirtualDisplayFlags(int bayraklar) {
                return bayraklar;
            }

            @Override
            public void unregisterCallback(IMediaProjectionCallback geriCagri) {
            }

            @Override
            public ActivityOptions.LaunchCookie getLaunchCookie() {
                return null;
            }

            @Override
            public int getTaskId() {
                return -1;
            }

            @Override
            public void setLaunchCookie(ActivityOptions.LaunchCookie cerez) {
            }

            @Override
            public void setTaskId(int gorev) {
            }

            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public void notifyVirtualDisplayCreated(int ekran) {
            }
        };
        Bundle ekler = new Bundle();
        ekler.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", yansitma);
        return new Intent().putExtras(ekler);
    }

    @Test
    public void ekranIzniBoyutuYaDaNullVerir() {
        RuntimeEnvironment.setQualifiers("w1080dp-h2400dp");
        // 1280 caps the long side: 2400 scales by 8/15, so 1080 becomes 576, answered as en 576,
        // boy 1280.
        Cevap izin = Cevap.cagir(activity, "video", "ekranIzni", Map.of("en", 1280));
        ShadowActivity.IntentForResult istek = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 44 is the consent request, and the approval Intent returns as its result.
        // The cancel below answers null.
        assertEquals(44, istek.requestCode);
        shadowOf(activity).receiveResult(istek.intent, Activity.RESULT_OK, onay());
        assertEquals(Map.of("en", 576, "boy", 1280), izin.deger);

        Cevap ret = Cevap.cagir(activity, "video", "ekranIzni", null);
        istek = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(istek.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ret.geldi);
        assertNull(ret.deger);
    }

    /** Ekran yakalamanın sanal ekranının gerçek boyutu. */
    private static Point sanalEkran(MainActivity activity) {
        Display[] ekranlar = activity.getSystemService(DisplayManager.class).getDisplays();
        Point boyut = new Point();
        // Takes the capture's virtual display to be the last listed display.
        ekranlar[ekranlar.length - 1].getRealSize(boyut);
        return boyut;
    }

    @Test
    public void ekranPaylasimiBaslarDonerDurur() throws Exception {
        RuntimeEnvironment.setQualifiers("w1080dp-h2400dp");
        durum();
        Goruntu.projectionIntent = onay();
        // 120 fps is cut to 60, and 0x20 joins the foreground types while the screen is shared.
        assertNull(Cevap.cagir(activity, "video", "ekranBaslat", Map.of("fps", 120)).deger);
        assertEquals(60, Goruntu.frameRate);
        assertEquals(0x80 | 0x20, servis.get().getForegroundServiceType());
        // 1080x2400 scaled by 0.8 gives an 864x1920 virtual display. Turned to landscape it must
        // become 1920x864, which may happen after onConfigurationChanged returns, hence bekle.
        assertEquals(new Point(864, 1920), sanalEkran(activity));

        RuntimeEnvironment.setQualifiers("w2400dp-h1080dp");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        bekle(() -> sanalEkran(activity).equals(new Point(1920, 864)));

        assertTrue(Cevap.cagir(activity, "video", "ekranDurdur", null).geldi);
        assertNull(Goruntu.screenCapture);
        assertEquals(0x80, servis.get().getForegroundServiceType());

        // Sistemin durdurduğu yansıtma, paylaşımı durdurur.
        Goruntu.projectionIntent = onay();
        // A fresh approval is set first; with no fps argument the rate is 15.
        assertNull(Cevap.cagir(activity, "video", "ekranBaslat", null).deger);
        assertEquals(15, Goruntu.frameRate);
        // Acts as the system ending the projection. The capture clears asynchronously, hence
        // bekle.
        sistem.onStop();
        bekle(() -> Goruntu.screenCapture == null);
    }

    @Test
    public void ekranBaslatIzinVeGorusmeIster() {
        // Approval is checked before the call service. Each refusal is a success carrying error
        // text, and no capture is kept.
        assertEquals("ekran kaydina izin alinmadi", Cevap.cagir(activity, "video", "ekranBaslat", null).deger);
        Goruntu.projectionIntent = onay();
        assertEquals("gorusme hizmeti yok", Cevap.cagir(activity, "video", "ekranBaslat", null).deger);
        assertNull(Goruntu.screenCapture);
        durum();
        Goruntu.projectionIntent = onay();
        assertNull(Cevap.cagir(activity, "video", "ekranBaslat", Map.of("fps", 0)).deger);
        // 0 is raised to 1; together with 120 being cut to 60 above, the rate stays within 1 to
        // 60.
        assertEquals(1, Goruntu.frameRate);
    }

    @Test
    public void ekranGozlemcisiHiziTutarDuranEkraniYineler() {
        // 15 fps gives a minimum gap of 1e9 / 15 = 66,666,666 ns between sent frames.
        FrameObserver gozlemci = new FrameObserver(1, 15);
        Kare ilk = new Kare(4, 4).ver(gozlemci, 0);
        // The frame at 30 falls inside the gap after the first, so it is dropped unsent. The first
        // frame stays kept and unreleased.
        Kare erken = new Kare(4, 4).ver(gozlemci, 30);
        assertEquals(1, ilk.gonderim);
        assertFalse(ilk.serbest);
        assertEquals(0, erken.gonderim);
        assertTrue(erken.serbest);
        // At 70 the gap has passed, so this frame is sent and replaces the kept one, which is then
        // released.
        Kare son = new Kare(4, 4).ver(gozlemci, 70);
        assertEquals(1, son.gonderim);
        assertTrue(ilk.serbest);

        Handler handler = new Handler(Looper.getMainLooper());
        FrameTicker yineleyici = new FrameTicker(gozlemci, handler);
        // The first tick sees the new-frame flag, clears it and sends nothing.
        yineleyici.run();
        assertEquals(1, son.gonderim);
        // The second tick finds no new frame, resends the kept one and reposts itself a second
        // later.
        yineleyici.run();
        assertEquals(2, son.gonderim);
        assertTrue(handler.hasCallbacks(yineleyici));

        handler.removeCallbacks(yineleyici);
        // Kind 7 releases the kept frame. Capturer and texture helper are null because only the
        // observer is read.
        new CaptureReleaseTask(7, new CaptureSession(null, null, gozlemci, 13)).run();
        assertTrue(son.serbest);
        // After release, a tick neither sends nor reschedules, so the loop ends.
        yineleyici.run();
        assertEquals(2, son.gonderim);
        assertFalse(handler.hasCallbacks(yineleyici));
    }
}
