package app.bindings;

import android.os.IInterface;

/** Binder interface of a block of certificate bytes: call 1 gives the bytes, call 2 their hash. */
public interface ServiceInterface extends IInterface {
}
