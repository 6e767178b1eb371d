/*
 * Carries the request of the sign-in call across a binder as a parcel of tagged fields: field 1 is
 * a version int and field 2 the AccountRequest. CREATOR reads fields in any order up to the
 * object's end and skips unknown ids. writeToParcel writes both fields in id order inside one
 * object header.
 */
package app.signinservice;

import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;
import app.bindings.AccountRequest;
import app.util.AbstractSafeParcelable;
import app.util.ParcelWriter;

/** The sign-in call's request (call 12 of the sign-in service). */
public final class AccountSignInRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountSignInRequest> CREATOR = new Parcelable.Creator<AccountSignInRequest>() {
        @Override
        public AccountSignInRequest createFromParcel(Parcel parcel) {
            // The returned end bounds the field loop, so data after this object in the same parcel
            // is left alone.
            int end = ParcelReader.validateObjectHeader(parcel);
            // An absent field leaves version at 0 and request null.
            int version = 0;
            AccountRequest request = null;
            while (parcel.dataPosition() < end) {
                int header = ParcelReader.readHeader(parcel);
                switch (ParcelReader.fieldId(header)) {
                    case 1:
                        version = ParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        request = ParcelReader.readParcelable(parcel, header, AccountRequest.CREATOR);
                        break;
                    default:
                        // Skipping unknown ids lets a parcel with fields beyond 1 and 2 still
                        // read.
                        ParcelReader.skipField(parcel, header);
                }
            }
            // Confirms that reading stopped exactly at the end found in the header.
            ParcelReader.ensureAtEnd(parcel, end);
            return new AccountSignInRequest(version, request);
        }

        @Override
        public AccountSignInRequest[] newArray(int size) {
            return new AccountSignInRequest[size];
        }
    };

    public final int version;
    public final AccountRequest request;

    public AccountSignInRequest(int version, AccountRequest request) {
        this.version = version;
        this.request = request;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // start is handed to finishObjectHeader below so that it can close the object after its
        // fields.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(version);
        ParcelWriter.writeParcelable(parcel, 2, request, flags);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
