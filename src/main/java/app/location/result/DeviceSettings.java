/*
 * Carries one int of flags across a binder, writing and reading it as a single int.
 */
package app.location.result;

import android.os.Parcel;
import android.os.Parcelable;

/** The device's settings that a request depends on, as flags. */
public final class DeviceSettings implements Parcelable {
    public static final Parcelable.Creator<DeviceSettings> CREATOR = new Parcelable.Creator<DeviceSettings>() {
        @Override
        public DeviceSettings createFromParcel(Parcel parcel) {
            // Reads the one int that writeToParcel writes.
            return new DeviceSettings(parcel.readInt());
        }

        @Override
        public DeviceSettings[] newArray(int size) {
            return new DeviceSettings[size];
        }
    };

    public final int flags;

    public DeviceSettings(int flags) {
        this.flags = flags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The parameter named flags shadows the field, so this. is needed to write the stored
        // value rather than the write flags.
        parcel.writeInt(this.flags);
    }
}
