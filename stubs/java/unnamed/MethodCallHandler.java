/*
 * Stand-in for the script host's channel API: what answers the calls that arrive on a channel.
 */
package unnamed;

import android.content.pm.PackageManager;

import java.io.IOException;

public interface MethodCallHandler {
    void onMethodCall(CoreRequest call, ResultCallback result)
            throws PackageManager.NameNotFoundException, IOException;
}
