/*
 * Robolectric tests for the activity's guncelleme, cizim, mikrofon, pano, baglanti and ses
 * channels, each called through Cevap.cagir. Results are checked through the ShadowActivity's
 * started intents and permission requests, the shadow package manager, the clipboard and
 * ShadowMediaPlayer. guncellemeDosyasi writes three-byte files into the cache's "guncelleme"
 * folder, the only place the "kur" method accepts. FileProvider keeps its roots in a static cache
 * keyed by authority, so @Before clears it before each test; otherwise URIs would resolve against
 * an earlier test's cache directory.
 */
package chat.divan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Güncelleme, çizim, mikrofon, pano, bağlantı ve ses kanalları. */
@RunWith(RobolectricTestRunner.class)
public class KanallarTest {
    /**
     * JUnit makes a new instance per test, so each test gets a freshly set-up activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ShadowActivity golge = shadowOf(activity);

    private File guncellemeDosyasi(String ad) throws Exception {
        File klasor = new File(activity.getCacheDir(), "guncelleme");
        klasor.mkdirs();
        // The bytes {1, 2, 3} come back later as the "bayt" value in the clipboard test.
        return Files.write(new File(klasor, ad).toPath(), new byte[] {1, 2, 3}).toFile();
    }

    @Before
    public void dosyaSaglayicisiniSifirla() throws Exception {
        // FileProvider köklerini statik olarak saklar; her testin önbellek klasörü başkadır.
        Field onbellek = FileProvider.class.getDeclaredField("sCache");
        // sCache is private static, hence reflection; clearing the map forces roots to be rebuilt
        // from this activity.
        onbellek.setAccessible(true);
        ((Map<?, ?>) onbellek.get(null)).clear();
    }

    @Test
    public void bilgiSurumuVeKlasoruVerir() {
        Map<?, ?> bilgi = (Map<?, ?>) Cevap.cagir(activity, "guncelleme", "bilgi", null).deger;
        assertEquals("1.0", bilgi.get("surum"));
        // The version code is asserted as a Long, not an Integer.
        assertEquals(1L, bilgi.get("kod"));
        assertTrue(new File((String) bilgi.get("klasor")).isDirectory());
    }

    @Test
    public void kurYukleyiciyiDosyaSaglayicisiylaAcar() throws Exception {
        File apk = guncellemeDosyasi("yeni.apk");
        assertTrue(Cevap.cagir(activity, "guncelleme", "kur", apk.getPath()).geldi);
        Intent acilan = golge.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, acilan.getAction());
        // The file under cache/guncelleme maps to the "guncelleme" path segment of the content
        // URI.
        assertEquals(Uri.parse("content://chat.diyor.dosyalar/guncelleme/yeni.apk"), acilan.getData());
        assertEquals("application/vnd.android.package-archive", acilan.getType());
        // The read grant lets the installer open the content URI.
        assertTrue((acilan.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void kurGuncellemeKlasoruDisiniReddeder() throws Exception {
        File disarida = Files.write(new File(activity.getCacheDir(), "x.apk").toPath(), new byte[1]).toFile();
        // Makes x.apk exist inside the folder too, so the ".." path is rejected for leaving the
        // folder rather than for a missing file.
        guncellemeDosyasi("x.apk");
        // Three rejected inputs: a file directly in the cache root, cache/guncelleme/../x.apk
        // (which resolves to cache/x.apk, outside the folder), and null.
        String[] yollar = {disarida.getPath(), activity.getCacheDir() + "/guncelleme/../x.apk", null};
        for (String yol : yollar) {
            Cevap cevap = Cevap.cagir(activity, "guncelleme", "kur", yol);
            assertEquals("kur", cevap.hata);
            assertEquals("gecersiz dosya", cevap.ileti);
        }
        assertNull(golge.getNextStartedActivity());
    }

    @Test
    public void izinVarVeIzinAc() {
        // Install permission is not granted by default under Robolectric, so the first answer is
        // false.
        assertEquals(Boolean.FALSE, Cevap.cagir(activity, "guncelleme", "izinVar", null).deger);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(Boolean.TRUE, Cevap.cagir(activity, "guncelleme", "izinVar", null).deger);
        assertTrue(Cevap.cagir(activity, "guncelleme", "izinAc", null).geldi);
        Intent acilan = golge.getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", acilan.getAction());
        assertEquals(Uri.parse("package:chat.diyor"), acilan.getData());
    }

    @Test
    public void tamCizildiBildirilir() {
        assertTrue(Cevap.cagir(activity, "cizim", "tamCizildi", null).geldi);
        assertTrue(golge.getReportFullyDrawn());
    }

    @Test
    public void mikrofonIzniIstenirVeCevaplanir() {
        Cevap ilk = Cevap.cagir(activity, "mikrofon", "mikrofon", null);
        // Without RECORD_AUDIO no answer arrives yet; the call waits for the permission result.
        assertFalse(ilk.geldi);
        ShadowActivity.PermissionsRequest istek = golge.getLastRequestedPermission();
        assertEquals(41, istek.requestCode);
        assertArrayEquals(new String[] {"android.permission.RECORD_AUDIO", "android.permission.POST_NOTIFICATIONS"},
                istek.requestedPermissions);
        // Grant result 0 for request code 41 answers the waiting call with true.
        Cevap.izinSonucu(activity, 41, istek.requestedPermissions, 0);
        assertEquals(Boolean.TRUE, ilk.deger);

        // Bekleyen istek, yerine yenisi gelince false ile cevaplanır.
        Cevap bekleyen = Cevap.cagir(activity, "mikrofon", "mikrofon", null);
        // A second request while one is pending answers the older one with false.
        Cevap.cagir(activity, "mikrofon", "mikrofon", null);
        assertEquals(Boolean.FALSE, bekleyen.deger);

        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        assertEquals(Boolean.TRUE, Cevap.cagir(activity, "mikrofon", "mikrofon", null).deger);
        // Even with RECORD_AUDIO granted, a permission request is still made, now with code 42.
        assertEquals(42, golge.getLastRequestedPermission().requestCode);
    }

    @Test
    public void dosyalarPanodakiDosyalariVerir() throws Exception {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        Uri resim = FileProvider.getUriForFile(activity, "chat.diyor.dosyalar", guncellemeDosyasi("r.png"));
        Uri belge = FileProvider.getUriForFile(activity, "chat.diyor.dosyalar", guncellemeDosyasi("not.txt"));
        // Points at a file that does not exist, so reading it fails.
        Uri okunamayan = Uri.parse("content://chat.diyor.dosyalar/guncelleme/yok.png");
        ClipData klip = ClipData.newUri(activity.getContentResolver(), "dosyalar", resim);
        klip.addItem(new ClipData.Item("yalniz metin"));
        klip.addItem(new ClipData.Item(okunamayan));
        // Clip order is image, text-only item, unreadable URI, document; the text and unreadable
        // items are skipped, leaving two entries in the same order.
        klip.addItem(new ClipData.Item(belge));
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(klip);

        List<?> dosyalar = (List<?>) Cevap.cagir(activity, "pano", "dosyalar", null).deger;
        assertEquals(2, dosyalar.size());
        Map<?, ?> ilk = (Map<?, ?>) dosyalar.get(0);
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) ilk.get("bayt"));
        // The extension comes from the png mapping added to MimeTypeMap above.
        assertEquals("png", ilk.get("uzanti"));
        assertFalse(ilk.containsKey("ad"));
        assertEquals("not.txt", ((Map<?, ?>) dosyalar.get(1)).get("ad"));
        assertEquals(Boolean.FALSE, Cevap.cagir(activity, "pano", "resimKopyala", null).deger);
    }

    @Test
    public void acYalnizWebBaglantisiniAcar() {
        // An upper-case scheme is still accepted, and the URI is passed on unchanged.
        assertTrue(Cevap.cagir(activity, "baglanti", "ac", "HTTPS://diyor.chat/a").geldi);
        Intent acilan = golge.getNextStartedActivity();
        assertEquals(Uri.parse("HTTPS://diyor.chat/a"), acilan.getData());
        assertTrue(acilan.hasCategory(Intent.CATEGORY_BROWSABLE));
        // A file URI is answered with yok, and no activity is started.
        assertTrue(Cevap.cagir(activity, "baglanti", "ac", "file:///sdcard/a").yok);
        assertNull(golge.getNextStartedActivity());
    }

    @Test
    public void calSesiYazipCalar() throws Exception {
        File wav = new File(activity.getCacheDir(), "ses-zil.wav");
        // Registers a 500 ms media entry for the path the channel writes ("ses-" + ad + ".wav"),
        // so the shadow player can prepare that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        MediaPlayer[] oynatici = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, golgesi) -> oynatici[0] = player);
        // Only the bytes are compared on disk; they need not form a playable WAV.
        byte[] bayt = {'R', 'I', 'F', 'F'};
        assertTrue(Cevap.cagir(activity, "ses", "cal", Map.of("ad", "zil", "wav", bayt)).geldi);
        assertArrayEquals(bayt, Files.readAllBytes(wav.toPath()));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(oynatici[0]).getState());

        // An unknown sound name is answered with error code "ses".
        Cevap hatali = Cevap.cagir(activity, "ses", "cal", Map.of("ad", "bilinmeyen", "wav", bayt));
        assertEquals("ses", hatali.hata);
    }
}
