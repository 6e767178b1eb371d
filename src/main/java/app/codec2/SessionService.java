package app.codec2;

import android.os.IInterface;

/** Binder interface that opens a media session for a client (call 1, see {@link CallbackProxy}). */
public interface SessionService extends IInterface {
}
