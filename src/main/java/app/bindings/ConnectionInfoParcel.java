/*
 * A Parcelable value holding a result code, an optional accessor binder, a ConnectionResult and
 * two flags, written as numbered fields through ParcelWriter. equals compares the results first,
 * then the accessors viewed as AccountService interfaces.
 */
package app.bindings;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import app.cache.ConnectionResult;
import app.util.ParcelWriter;

import com.quaronia.eqnqt.np.NPStringFog;

import app.util.AbstractSafeParcelable;

public final class ConnectionInfoParcel extends AbstractSafeParcelable {
    /**
     * Android looks up this CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ConnectionInfoParcel> CREATOR = new ConnectionInfoParcelCreator();
    public final boolean flagOne;
    public final boolean flagTwo;
    public final int code;
    public final IBinder accessor;
    public final ConnectionResult connectionResult;

    public ConnectionInfoParcel(int code, IBinder accessor, ConnectionResult connectionResult, boolean flagOne, boolean flagTwo) {
        this.code = code;
        this.accessor = accessor;
        this.connectionResult = connectionResult;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    @Override
    public final boolean equals(Object otherObject) {
        if (otherObject == null) {
            return false;
        } else if (this == otherObject) {
            return true;
        } else if (!(otherObject instanceof ConnectionInfoParcel)) {
            return false;
        } else {
            ConnectionInfoParcel other = (ConnectionInfoParcel) otherObject;
            // Results are compared first, and a mismatch returns before any binder is queried.
            if (!this.connectionResult.equals(other.connectionResult)) {
                return false;
            } else {
                String DESCRIPTOR = NPStringFog.decode("");
                AccountService mine;
                // Each accessor becomes an AccountService. A local object that already implements
                // it is used directly; otherwise an AccountServiceProxy wraps the binder with the
                // descriptor.
                if (this.accessor == null) {
                    mine = null;
                } else {
                    IInterface theirIInterface = this.accessor.queryLocalInterface(DESCRIPTOR);
                    if (theirIInterface instanceof AccountService) {
                        mine = (AccountService) theirIInterface;
                    } else {
                        mine = new AccountServiceProxy(this.accessor, DESCRIPTOR, 1);
                    }
                }

                AccountService theirs;
                if (other.accessor == null) {
                    theirs = null;
                } else {
                    IInterface theirIInterface = other.accessor.queryLocalInterface(DESCRIPTOR);
                    if (theirIInterface instanceof AccountService) {
                        theirs = (AccountService) theirIInterface;
                    } else {
                        theirs = new AccountServiceProxy(other.accessor, DESCRIPTOR, 1);
                    }
                }

                // Both null counts as equal. Otherwise the decision is left to the AccountService
                // objects' own equals.
                if (!Preconditions.equalsObjects(mine, theirs)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The position returned here is passed to finishObjectHeader at the end, so every field
        // must be written between the two calls.
        int start = ParcelWriter.beginObjectHeader(out, 20293);
        // Fixed-size fields get a header carrying the field number and the size 4, followed by the
        // raw int.
        ParcelWriter.writeHeader(out, 1, 4);
        out.writeInt(this.code);
        // Fields 2 and 3 go through helpers that take the field number and write their own header.
        ParcelWriter.writeIBinder(out, 2, this.accessor);
        ParcelWriter.writeParcelable(out, 3, this.connectionResult, flags);
        ParcelWriter.writeHeader(out, 4, 4);
        // Booleans are stored as ints, 1 for true and 0 for false, in fields 4 and 5.
        out.writeInt(this.flagOne ? 1 : 0);
        ParcelWriter.writeHeader(out, 5, 4);
        out.writeInt(this.flagTwo ? 1 : 0);
        ParcelWriter.finishObjectHeader(out, start);
    }
}
