/*
 * Stand-in for the script host's channel API: the one answer to a call, either way across a
 * channel.
 */
package unnamed;

public interface ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
