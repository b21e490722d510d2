/*
 * Collects Size pairs into a LinkedHashMap. A repeated key keeps its first position but takes the
 * later value.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapBuilder {
    private MapBuilder() {
    }

    /** Çiftlerden, sıraları korunarak bir harita. */
    public static Map<Object, Object> mapOf(Size... entries) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Size entry : entries) {
            map.put(entry.first, entry.second);
        }
        return map;
    }
}
