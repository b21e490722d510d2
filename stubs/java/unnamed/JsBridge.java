/*
 * Stand-in for the script host's channel API: one named channel between the activity and the
 * script side. The Android side answers the script side's calls through its MethodCallHandler;
 * invokeMethod hands a call to whatever the script side listens with.
 */
package unnamed;

public final class JsBridge {
    private MethodCallHandler handler;
    private MethodCallHandler scriptListener;

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    /** What the script side listens with; null when it listens no more. */
    public void setScriptListener(MethodCallHandler listener) {
        this.scriptListener = listener;
    }

    /** A call to the script side, answered notImplemented when nothing listens. */
    public void invokeMethod(String method, Object arguments, ResultCallback callback) {
        ResultCallback answer = callback != null ? callback : IGNORED;
        MethodCallHandler listener = scriptListener;
        if (listener == null) {
            answer.notImplemented();
            return;
        }
        deliver(listener, new CoreRequest(method, arguments), answer);
    }

    /** The host's delivery of a call from the script side to this channel's handler. */
    public void call(String method, Object arguments, ResultCallback result) {
        if (handler == null) {
            result.notImplemented();
            return;
        }
        deliver(handler, new CoreRequest(method, arguments), result);
    }

    private static void deliver(MethodCallHandler to, CoreRequest call, ResultCallback result) {
        try {
            to.onMethodCall(call, result);
        } catch (Exception e) {
            result.error("hata", e.getMessage(), null);
        }
    }

    private static final ResultCallback IGNORED = new ResultCallback() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String code, String message, Object details) {
        }

        @Override
        public void notImplemented() {
        }
    };
}
