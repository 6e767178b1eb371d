package wrappers;

import android.os.Binder;
import android.os.IBinder;

/** Wraps an object as a binder, for a call in the same process; {@link #unwrap} gives it back. */
public final class ObjectWrapper extends Binder implements IObjectWrapper {
    public final Object value;

    public ObjectWrapper(Object value) {
        this.value = value;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public static Object unwrap(IObjectWrapper wrapper) {
        return wrapper instanceof ObjectWrapper ? ((ObjectWrapper) wrapper).value : null;
    }

    public static IObjectWrapper asInterface(IBinder binder) {
        return binder instanceof IObjectWrapper ? (IObjectWrapper) binder : null;
    }
}
