package unnamed;

/** Bir çift: boyutlarda en ve boy, haritalarda anahtar ve değer. */
public final class Size {
    public final Object first;
    public final Object second;

    public Size(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
