/*
 * Wraps a binder as a Messenger so it can travel in a Parcel, such as a reply intent's extras.
 * writeToParcel stores only the binder, and CREATOR builds a fresh wrapper around the binder it
 * reads back.
 */
package app.messaging;

import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

/** A messenger reached through the messaging service's compat binder interface; handed over in a reply intent. */
public final class EncoderHelper implements Parcelable {
    public static final String DESCRIPTOR = "com.google.android.gms.iid.IMessengerCompat";
    public final Messenger messenger;

    public EncoderHelper(IBinder binder) {
        this.messenger = new Messenger(binder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the binder is written, so the reading side gets a Messenger that sends to the same
        // target as this one.
        out.writeStrongBinder(messenger.getBinder());
    }

    public static final Parcelable.Creator<EncoderHelper> CREATOR = new Parcelable.Creator<EncoderHelper>() {
        @Override
        public EncoderHelper createFromParcel(Parcel in) {
            return new EncoderHelper(in.readStrongBinder());
        }

        @Override
        public EncoderHelper[] newArray(int size) {
            return new EncoderHelper[size];
        }
    };
}
