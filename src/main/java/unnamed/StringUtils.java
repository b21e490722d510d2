/*
 * Two nulls are equal; a single null equals nothing.
 */
package unnamed;

import java.util.Objects;

public final class StringUtils {
    private StringUtils() {
    }

    /** null'a dayanıklı eşitlik. */
    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
