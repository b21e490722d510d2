/*
 * Linear, null-tolerant membership test: returns true at the first element equal to value under
 * Objects.equals, otherwise false.
 */
package unnamed;

import java.util.Objects;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static boolean contains(Object[] array, Object value) {
        for (Object item : array) {
            if (Objects.equals(item, value)) {
                return true;
            }
        }
        return false;
    }
}
