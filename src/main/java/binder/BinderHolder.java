package binder;

/** Holds the interface of a parcelled binder (null when none was sent). */
public final class BinderHolder {
    public static final android.os.Parcelable.Creator<Object> CREATOR = new app.parcel.ParcelCreatorFactory(16);

    public BinderInterface binderInterface;
}
