/*
 * Parcelable pair of a status code and a message. Equality compares both values, hashing uses the
 * code alone, and writeToParcel emits both fields inside one object header.
 */
package app.bindings;

import app.util.ParcelWriter;
import app.util.AbstractSafeParcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaronia.eqnqt.np.NPStringFog;

// Simple status code wrapper
public final class StatusInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StatusInfo> CREATOR;

    static {
        CREATOR = new StatusInfoCreator();
    }

    public final int statusCode;
    public final String message;


    public StatusInfo(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } 
        
        if (!(obj instanceof StatusInfo)) {
            return false;
        } 
        
        StatusInfo other = (StatusInfo) obj;
        return other.statusCode == this.statusCode && Preconditions.equalsObjects(other.message, this.message);
    }

    @Override
    public final int hashCode() {
        // Hashing only the code stays consistent with equals, since equal objects share a code;
        // statuses that differ only in message collide.
        return this.statusCode;
    }

    @Override
    public final String toString() {
        return this.statusCode + NPStringFog.decode("") + this.message;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The position returned here is handed to finishObjectHeader once both fields are written.
        int headerStart = ParcelWriter.beginObjectHeader(dest, 20293);
        int code = this.statusCode;
        // Field 1 is declared as 4 bytes, matching the single writeInt that follows.
        ParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(code);
        ParcelWriter.writeString(dest, 2, this.message);
        ParcelWriter.finishObjectHeader(dest, headerStart);
    }
}
