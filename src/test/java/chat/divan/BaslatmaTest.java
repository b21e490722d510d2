/*
 * Robolectric checks of MainActivity's method channels. Every listed channel answers an unknown
 * method, three channels are the activity's bridge objects themselves, and hazirla on cekirdek
 * answers true.
 */
package chat.divan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaslatmaTest {
    /**
     * Built once per test, since JUnit makes a new test instance for each method.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void herKanalCevaplar() {
        String[] kanallar = {"guncelleme", "video", "cizim", "mikrofon", "cekirdek", "gorusme", "mesaj",
                "pano", "baglanti", "ses"};
        for (String kanal : kanallar) {
            Cevap cevap = Cevap.cagir(activity, kanal, "bilinmeyen", null);
            // cizim her adı success ile cevaplar, ötekiler notImplemented ile.
            assertTrue(kanal, kanal.equals("cizim") ? cevap.geldi && !cevap.yok : cevap.yok);
        }
        // assertSame requires the very bridge instance. eventBridge is static on MainActivity,
        // while the other two belong to the activity.
        assertSame(activity.channel("chat.divan/cekirdek"), activity.sessionBridge);
        assertSame(activity.channel("chat.divan/gorusme"), MainActivity.eventBridge);
        assertSame(activity.channel("chat.divan/mesaj"), activity.notificationBridge);
    }

    @Test
    public void hazirlaCekirdegiBaslatir() {
        assertEquals(Boolean.TRUE, Cevap.cagir(activity, "cekirdek", "hazirla", null).deger);
    }
}
