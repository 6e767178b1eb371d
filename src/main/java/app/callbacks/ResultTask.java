package app.callbacks;

import app.auth.DebugLog;
import app.core3.RequestTimer;

/**
 * Kind 3: a request timer's result, on the main thread. The timer holds no callback of the request (the JS page
 * that sent it isn't reachable from it), so the result goes to the carrier login's debug log.
 */
public final class ResultTask implements Runnable {
    public final Object target;
    public final int code;
    public final int kind;
    public final String message;

    public ResultTask(Object target, int code, int kind, String message) {
        this.target = target;
        this.code = code;
        this.kind = kind;
        this.message = message;
    }

    @Override
    public void run() {
        RequestTimer timer = (RequestTimer) target;
        DebugLog.debug("RequestTimer", "request of " + timer.timeoutMs + " ms finished: " + code + " " + message);
    }
}
