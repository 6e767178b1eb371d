/*
 * Holds one outgoing request: its code, version, extras and mode, plus a TaskCompletionSource that
 * the caller's task hangs on. A reply handler or a client failure ends it by calling complete or
 * fail, which log at debug level when enabled and then set the result or exception on the
 * completer.
 */
package app.messaging;

import android.os.Bundle;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import errors.ServiceException;
import app.http.TaskCompletionSource;

public final class PendingRequest {
    public final Bundle extras;
    public final int code;
    /**
     * 0 marks an acknowledgement-only request (see isDirect); the reply handler uses the same test
     * to pick the reply format.
     */
    public final int mode;
    public final TaskCompletionSource completer;
    public final int version;

    /**
     * The completer is created here, so every request starts with its own unfinished task.
     */
    public PendingRequest(int code, int version, Bundle extras, int mode) {
        this.mode = mode;
        this.completer = new TaskCompletionSource();
        this.code = code;
        this.version = version;
        this.extras = extras;
    }

    public final void fail(ServiceException error) {
        String tag = NPStringFog.decode("");
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, NPStringFog.decode("") + toString() + NPStringFog.decode("") + error.toString());
        }
        this.completer.setException(error);
    }

    public final void complete(Bundle bundle) {
        String tag = NPStringFog.decode("");
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, NPStringFog.decode("") + toString() + NPStringFog.decode("") + String.valueOf(bundle));
        }
        this.completer.setResult(bundle);
    }

    /**
     * True only for mode 0, matching the reply handler's branch for acknowledgement-only replies.
     */
    public final boolean isDirect() {
        switch (this.mode) {
            case 0:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final String toString() {
        // Used by the debug logs in fail and complete to identify the request.
        return NPStringFog.decode("") + this.version + NPStringFog.decode("") + this.code + NPStringFog.decode("") + isDirect() + NPStringFog.decode("");
    }
}
