package app.messaging;

import android.os.IBinder;
import android.os.Messenger;

/** A messenger reached through the messaging service's compat binder interface. */
public final class EncoderHelper {
    public static final String DESCRIPTOR = "com.google.android.gms.iid.IMessengerCompat";
    public final Messenger messenger;

    public EncoderHelper(IBinder binder) {
        this.messenger = new Messenger(binder);
    }
}
