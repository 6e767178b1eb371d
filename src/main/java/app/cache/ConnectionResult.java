/*
 * Parcels the outcome of a connection as a safe-parcelable object. Field 2 holds the int error
 * code, field 3 a PendingIntent resolution, and field 4 a message. Id 1 is never written, and the
 * reader would skip it. equals, hashCode and toString cover the same three fields, so two results
 * are equal exactly when all three match.
 */
package app.cache;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;
import app.util.AbstractSafeParcelable;
import app.util.ParcelWriter;

import java.util.Objects;

/** The outcome of connecting to the services: an error code (0 is success), a resolution to offer, a message. */
public final class ConnectionResult extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionResult> CREATOR = new Parcelable.Creator<ConnectionResult>() {
        @Override
        public ConnectionResult createFromParcel(Parcel parcel) {
            int end = ParcelReader.validateObjectHeader(parcel);
            // These are the defaults for absent fields: code 0, which getStatusString names
            // SUCCESS, plus a null resolution and a null message.
            int code = 0;
            PendingIntent resolution = null;
            String message = null;
            while (parcel.dataPosition() < end) {
                int header = ParcelReader.readHeader(parcel);
                switch (ParcelReader.fieldId(header)) {
                    case 2:
                        code = ParcelReader.readInt(parcel, header);
                        break;
                    case 3:
                        resolution = ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                        break;
                    case 4:
                        message = ParcelReader.readString(parcel, header);
                        break;
                    default:
                        ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new ConnectionResult(code, resolution, message);
        }

        @Override
        public ConnectionResult[] newArray(int size) {
            return new ConnectionResult[size];
        }
    };

    public final int errorCode;
    public final PendingIntent resolution;
    public final String message;

    /**
     * The shorter constructors leave the parts they don't take as null.
     */
    public ConnectionResult(int errorCode) {
        this(errorCode, null, null);
    }

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this(errorCode, resolution, null);
    }

    public ConnectionResult(int errorCode, PendingIntent resolution, String message) {
        this.errorCode = errorCode;
        this.resolution = resolution;
        this.message = message;
    }


    /** The name of an error code, as the documented constants call it. */
    public static String getStatusString(int code) {
        // Code 12 has no name here and falls to the default, as does any code below -1 or above
        // 24. For example, 12 gives UNKNOWN_ERROR_CODE(12).
        switch (code) {
            case -1: return "UNKNOWN";
            case 0: return "SUCCESS";
            case 1: return "SERVICE_MISSING";
            case 2: return "SERVICE_VERSION_UPDATE_REQUIRED";
            case 3: return "SERVICE_DISABLED";
            case 4: return "SIGN_IN_REQUIRED";
            case 5: return "INVALID_ACCOUNT";
            case 6: return "RESOLUTION_REQUIRED";
            case 7: return "NETWORK_ERROR";
            case 8: return "INTERNAL_ERROR";
            case 9: return "SERVICE_INVALID";
            case 10: return "DEVELOPER_ERROR";
            case 11: return "LICENSE_CHECK_FAILED";
            case 13: return "CANCELED";
            case 14: return "TIMEOUT";
            case 15: return "INTERRUPTED";
            case 16: return "API_UNAVAILABLE";
            case 17: return "SIGN_IN_FAILED";
            case 18: return "SERVICE_UPDATING";
            case 19: return "SERVICE_MISSING_PERMISSION";
            case 20: return "RESTRICTED_PROFILE";
            case 21: return "API_VERSION_UPDATE_REQUIRED";
            case 22: return "RESOLUTION_ACTIVITY_NOT_FOUND";
            case 23: return "API_DISABLED";
            case 24: return "API_DISABLED_FOR_CONNECTION";
            default: return "UNKNOWN_ERROR_CODE(" + code + ")";
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ConnectionResult)) {
            return false;
        }
        ConnectionResult other = (ConnectionResult) obj;
        // Objects.equals treats two null resolutions, or two null messages, as equal.
        return errorCode == other.errorCode && Objects.equals(resolution, other.resolution)
                && Objects.equals(message, other.message);
    }

    @Override
    public int hashCode() {
        // This hashes the same three fields that equals compares, so equal results hash alike.
        return Objects.hash(errorCode, resolution, message);
    }

    @Override
    public String toString() {
        // The code is shown by name. For example, errorCode 7 prints statusCode=NETWORK_ERROR.
        return "ConnectionResult{statusCode=" + getStatusString(errorCode) + ", resolution=" + resolution
                + ", message=" + message + "}";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(errorCode);
        // The resolution is written with the caller's flags, and the reader rebuilds it with
        // PendingIntent.CREATOR.
        ParcelWriter.writeParcelable(parcel, 3, resolution, flags);
        ParcelWriter.writeString(parcel, 4, message);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
