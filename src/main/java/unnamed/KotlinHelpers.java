package unnamed;

import java.io.Closeable;

public final class KotlinHelpers {
    private KotlinHelpers() {
    }

    /** Kapatır; kapatırken çıkan hata ilk hataya eklenir, onun yerine geçmez. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable t) {
            cause.addSuppressed(t);
        }
    }

    public static int coerceIn(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
