/*
 * Carries a sign-in request across binder as an object of numbered fields. writeToParcel emits
 * fields 1 to 4 between an object header and its finish, and CREATOR reads them back in any order
 * by field id. Ids it does not know are skipped, so a sender with extra fields still parses. Any
 * field absent from the parcel keeps its default of 0 or null.
 */
package app.bindings;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;
import app.util.AbstractSafeParcelable;
import app.util.ParcelWriter;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/** Which account to sign in, for which client id, with the account stored from an earlier sign-in. */
public final class AccountRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AccountRequest> CREATOR = new Parcelable.Creator<AccountRequest>() {
        @Override
        public AccountRequest createFromParcel(Parcel parcel) {
            // end is the position where this object's fields stop; the loop reads one field header
            // at a time until the data position reaches it.
            int end = ParcelReader.validateObjectHeader(parcel);
            int version = 0;
            Account account = null;
            int clientId = 0;
            GoogleSignInAccount stored = null;
            // If an id appears twice, the later value overwrites the earlier one.
            while (parcel.dataPosition() < end) {
                int header = ParcelReader.readHeader(parcel);
                switch (ParcelReader.fieldId(header)) {
                    case 1:
                        version = ParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        account = ParcelReader.readParcelable(parcel, header, Account.CREATOR);
                        break;
                    case 3:
                        clientId = ParcelReader.readInt(parcel, header);
                        break;
                    case 4:
                        stored = ParcelReader.readParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                        break;
                    default:
                        // A field with an unknown id is passed over using its header, not treated
                        // as an error.
                        ParcelReader.skipField(parcel, header);
                }
            }
            // The end check runs only after the loop, so the object is built only from fields
            // inside the bounds returned by validateObjectHeader.
            ParcelReader.ensureAtEnd(parcel, end);
            return new AccountRequest(version, account, clientId, stored);
        }

        @Override
        public AccountRequest[] newArray(int size) {
            return new AccountRequest[size];
        }
    };

    public final int version;
    public final Account account;
    public final int clientId;
    public final GoogleSignInAccount storedAccount;

    public AccountRequest(int version, Account account, int clientId, GoogleSignInAccount storedAccount) {
        this.version = version;
        this.account = account;
        this.clientId = clientId;
        this.storedAccount = storedAccount;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This must be paired with the finishObjectHeader call at the end, which takes the
        // returned start; every field is written between the two calls.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        // Each int gets its own header declaring a 4-byte payload before the raw value. Fields 2
        // and 4 get their headers from writeParcelable instead.
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(version);
        ParcelWriter.writeParcelable(parcel, 2, account, flags);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(clientId);
        ParcelWriter.writeParcelable(parcel, 4, storedAccount, flags);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
