package binder;

/** The first transaction code of {@link BinderInterface}. */
public final class BinderConstants {
    public static final int code = android.os.IBinder.FIRST_CALL_TRANSACTION;
}
