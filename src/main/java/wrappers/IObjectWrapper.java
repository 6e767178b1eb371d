package wrappers;

import android.os.IInterface;

/** An object handed through a binder. */
public interface IObjectWrapper extends IInterface {
}
