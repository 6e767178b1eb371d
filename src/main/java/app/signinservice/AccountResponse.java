/*
 * Carries a sign-in answer across a binder as a parcel of tagged fields: field 1 is a version int,
 * field 2 the ConnectionResult and field 3 the ConnectionInfoParcel. CREATOR reads the fields in
 * whatever order they arrive until the object's end. writeToParcel writes them in id order between
 * beginObjectHeader and finishObjectHeader.
 */
package app.signinservice;

import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;
import app.bindings.ConnectionInfoParcel;
import app.cache.ConnectionResult;
import app.util.AbstractSafeParcelable;
import app.util.ParcelWriter;

/** The sign-in's answer: its result and, on success, the account's accessor (ConnectionInfoParcel). */
public final class AccountResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountResponse> CREATOR = new Parcelable.Creator<AccountResponse>() {
        @Override
        public AccountResponse createFromParcel(Parcel parcel) {
            // The end position returned here bounds the loop below, so reading stops at this
            // object's end even when more data follows it in the parcel.
            int end = ParcelReader.validateObjectHeader(parcel);
            // Fields missing from the parcel keep these defaults: version comes back 0, and result
            // or info comes back null.
            int version = 0;
            ConnectionResult result = null;
            ConnectionInfoParcel info = null;
            while (parcel.dataPosition() < end) {
                int header = ParcelReader.readHeader(parcel);
                switch (ParcelReader.fieldId(header)) {
                    case 1:
                        version = ParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        result = ParcelReader.readParcelable(parcel, header, ConnectionResult.CREATOR);
                        break;
                    case 3:
                        info = ParcelReader.readParcelable(parcel, header, ConnectionInfoParcel.CREATOR);
                        break;
                    default:
                        // Unknown field ids are skipped rather than rejected, so a parcel that
                        // carries extra fields still reads.
                        ParcelReader.skipField(parcel, header);
                }
            }
            // Confirms the reader stopped exactly at the object's end once the last field was
            // consumed.
            ParcelReader.ensureAtEnd(parcel, end);
            return new AccountResponse(version, result, info);
        }

        @Override
        public AccountResponse[] newArray(int size) {
            return new AccountResponse[size];
        }
    };

    public final int version;
    public final ConnectionResult result;
    public final ConnectionInfoParcel response;

    public AccountResponse(int version, ConnectionResult result, ConnectionInfoParcel response) {
        this.version = version;
        this.result = result;
        this.response = response;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // start marks where this object's header began; finishObjectHeader needs it to close the
        // object after the last field.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        // Field 1's header goes first, then the version int is written right after it.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(version);
        ParcelWriter.writeParcelable(parcel, 2, result, flags);
        ParcelWriter.writeParcelable(parcel, 3, response, flags);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
