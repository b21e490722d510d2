/*
 * The start: launches MainActivity under Robolectric, the Android host here, and, as the script
 * side does first, sends hazirla on chat.divan/cekirdek and prints the answer.
 */
package chat.divan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Baslat {
    @Test
    public void baslat() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("hazirla: " + Cevap.cagir(activity, "cekirdek", "hazirla", null));
    }
}
