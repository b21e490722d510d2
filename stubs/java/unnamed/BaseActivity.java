/*
 * Stand-in for the script host's activity (the app's script host cannot be had here): an
 * android.app.Activity that keeps the app's named channels.
 */
package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends Activity {
    private final Map<String, JsBridge> channels = new HashMap<>();

    /** The channel of that name, made on first use. */
    public final JsBridge channel(String name) {
        return channels.computeIfAbsent(name, key -> new JsBridge());
    }
}
