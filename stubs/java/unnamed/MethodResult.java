/*
 * Stand-in for the script host's channel API (the app's script host cannot be had here): the
 * answer handed to a channel's handler, as the host types it. Its members are on ResultCallback.
 */
package unnamed;

public interface MethodResult {
}
