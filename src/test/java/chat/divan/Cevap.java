/*
 * Test-side ResultCallback that records which of success, error or notImplemented a channel call
 * produced, each one setting geldi. cagir sends the call and returns the record right away. A
 * deferred reply, such as a pending permission request, therefore leaves geldi false until it
 * arrives. izinSonucu delivers a permission result through Robolectric's activity-result dispatch.
 */
package chat.divan;

import unnamed.ResultCallback;

/** Bir kanal çağrısının cevabını tutar: success değeri, error kodu ve iletisi ya da notImplemented. */
final class Cevap implements ResultCallback {
    boolean geldi;
    Object deger;
    String hata;
    String ileti;
    boolean yok;

    @Override
    public void success(Object result) {
        geldi = true;
        deger = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        geldi = true;
        hata = code;
        ileti = message;
    }

    @Override
    public void notImplemented() {
        geldi = true;
        yok = true;
    }

    /** Script tarafı gibi, activity'nin kanalına bir çağrı gönderir. */
    static Cevap cagir(MainActivity activity, String kanal, String method, Object arguments) {
        Cevap cevap = new Cevap();
        activity.channel("chat.divan/" + kanal).call(method, arguments, cevap);
        return cevap;
    }

    /** Sistemin izin isteğine cevabı, activity'ye sistemin yolundan ulaşır. */
    static void izinSonucu(MainActivity activity, int requestCode, String[] izinler, int sonuc) {
        // Every listed permission gets the same result; for example, 0 grants all of them.
        int[] sonuclar = new int[izinler.length];
        java.util.Arrays.fill(sonuclar, sonuc);
        android.content.Intent veri = new android.content.Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", izinler)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", sonuclar);
        // -1 is RESULT_OK, and the dispatch key marks the result as belonging to a permission
        // request.
        org.robolectric.Shadows.shadowOf(activity)
                .internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, -1, veri);
    }

    @Override
    public String toString() {
        // notImplemented is checked before an error, and a success with no value prints "null".
        return !geldi ? "(cevap yok)" : yok ? "notImplemented" : hata != null ? "error " + hata + ": " + ileti
                : String.valueOf(deger);
    }
}
