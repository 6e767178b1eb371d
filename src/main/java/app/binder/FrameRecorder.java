/*
 * Wraps a messaging service binder according to its interface descriptor: exactly one of messenger
 * and encoderHelper is set, and the other is null.
 */
package app.binder;

import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;

import app.messaging.EncoderHelper;

/** The messaging service's end: a platform messenger, or a messenger behind the compat interface. */
public final class FrameRecorder {
    public final Messenger messenger;
    public final EncoderHelper encoderHelper;

    public FrameRecorder(IBinder binder) throws RemoteException {
        // Asking for the descriptor is itself a binder call and can throw RemoteException.
        String descriptor = binder.getInterfaceDescriptor();
        if ("android.os.IMessenger".equals(descriptor)) {
            this.messenger = new Messenger(binder);
            this.encoderHelper = null;
        } else if (EncoderHelper.DESCRIPTOR.equals(descriptor)) {
            this.encoderHelper = new EncoderHelper(binder);
            this.messenger = null;
        } else {
            // Any other descriptor fails construction, so a built instance always holds one of the
            // two.
            throw new RemoteException("Invalid interface descriptor: " + descriptor);
        }
    }
}
