package remote;

import android.os.Binder;

/** A local binder object handed to a remote service so that it can call back. */
public class BinderObject extends Binder {
}
