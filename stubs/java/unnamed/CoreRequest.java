/*
 * Stand-in for the script host's channel API: one call, its method name and its arguments.
 */
package unnamed;

import java.util.Map;

public final class CoreRequest {
    public final String method;
    public final Object arguments;

    public CoreRequest(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The value under key when the arguments are a map, else null. */
    public Object argument(String key) {
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
