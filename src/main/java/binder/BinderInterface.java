package binder;

import android.os.IInterface;

/** The remote interface that a parcelled binder stands for. */
public interface BinderInterface extends IInterface {
    String DESCRIPTOR = BinderConstants.class.getPackage().getName() + ".BinderInterface";
}
