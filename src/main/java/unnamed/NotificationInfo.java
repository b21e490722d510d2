/*
 * Holds five strings, fixed at construction. CallController.ensureService stores one for the call
 * service, and updateCaptureState returns false while none is stored.
 */
package unnamed;

/** Görüşme bildiriminin metinleri. */
public final class NotificationInfo {
    public final String baslik;
    public final String metin;
    public final String mikEtiketi;
    public final String ayrilEtiketi;
    public final String kanalAdi;

    public NotificationInfo(String baslik, String metin, String mikEtiketi, String ayrilEtiketi,
            String kanalAdi) {
        this.baslik = baslik;
        this.metin = metin;
        this.mikEtiketi = mikEtiketi;
        this.ayrilEtiketi = ayrilEtiketi;
        this.kanalAdi = kanalAdi;
    }
}
