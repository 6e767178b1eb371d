/*
 * An immutable parcelable value describing a location request: an expiry in milliseconds, an
 * integer priority, a flag and an optional work source. equals compares all four fields, but
 * hashCode combines only the first three. toString builds a bracketed description that leaves out
 * default-looking values. writeToParcel emits tagged fields, and LocationRequestCreator is
 * registered as CREATOR.
 */
package app.location;

import app.bindings.Preconditions;
import app.camera2.DurationFormatter;
import app.camera2.StatusInfo;
import app.util.AbstractSafeParcelable;
import app.util.ParcelWriter;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Arrays;

public final class LocationRequestData extends AbstractSafeParcelable {

    public static final Parcelable.Creator<LocationRequestData> CREATOR = new LocationRequestCreator();
    public final int priority;
    public final boolean enabled;
    public final StatusInfo workSource;
    public final long expirationMillis;

    public LocationRequestData(long expirationMillis, int priority, boolean enabled, StatusInfo workSource) {
        this.expirationMillis = expirationMillis;
        this.priority = priority;
        this.enabled = enabled;
        this.workSource = workSource;
    }

    @Override

    public final boolean equals(Object obj) {
        if (!(obj instanceof LocationRequestData)) {
            return false;
        }
        LocationRequestData locationRequestData = (LocationRequestData) obj;
        return this.expirationMillis == locationRequestData.expirationMillis && this.priority == locationRequestData.priority && this.enabled == locationRequestData.enabled && Preconditions.equalsObjects(this.workSource, locationRequestData.workSource);
    }

    @Override

    public final int hashCode() {
        // workSource is left out of the hash. This still agrees with equals, because equal objects
        // always share the three hashed fields.
        return Arrays.hashCode(new Object[]{Long.valueOf(this.expirationMillis), Integer.valueOf(this.priority), Boolean.valueOf(this.enabled)});
    }

    @Override

    public final String toString() {
        String str;

        StringBuilder builder = cn.jiguang.a.b_2.h(NPStringFog.decode(""));
        // Long.MAX_VALUE counts as no expiry, so no duration text is written for it.
        if (this.expirationMillis != Long.MAX_VALUE) {
            builder.append(NPStringFog.decode(""));
            DurationFormatter.appendDuration(builder, this.expirationMillis);
        }
        // A priority of 0 is left out of the text. Priorities 1 and 2 map to labels, and any other
        // nonzero value, such as 5, makes toString throw IllegalArgumentException.
        if (this.priority != 0) {
            builder.append(NPStringFog.decode(""));
            int level = this.priority;
            if (level == 0) {
                str = NPStringFog.decode("");
            } else if (level == 1) {
                str = NPStringFog.decode("");
            } else if (level == 2) {
                str = NPStringFog.decode("");
            } else {
                throw new IllegalArgumentException();
            }
            builder.append(str);
        }
        if (this.enabled) {
            builder.append(NPStringFog.decode(""));
        }
        if (this.workSource != null) {
            builder.append(NPStringFog.decode(""));
            builder.append(this.workSource);
        }
        // Closes the description. It is appended whether or not any optional parts were written.
        builder.append(']');
        return builder.toString();
    }

    @Override

    public final void writeToParcel(Parcel parcel, int i) {
        // The returned position is handed to finishObjectHeader at the end, so every field write
        // must happen between these two calls.
        int headerStart = ParcelWriter.beginObjectHeader(parcel, 20293);
        // Field 1 is the long, declared as 8 bytes. Fields 2 and 3 are declared as 4 bytes, and
        // the boolean is sent as the int 1 or 0.
        ParcelWriter.writeHeader(parcel, 1, 8);
        parcel.writeLong(this.expirationMillis);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.priority);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        // workSource uses field id 5, and no field 4 is written. The flags i are passed through to
        // its own writer.
        ParcelWriter.writeParcelable(parcel, 5, this.workSource, i);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
