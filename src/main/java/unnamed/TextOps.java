/*
 * Replaces every literal occurrence of oldValue in text; no regex is used.
 */
package unnamed;

public final class TextOps {
    private TextOps() {
    }

    public static String replace(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }
}
