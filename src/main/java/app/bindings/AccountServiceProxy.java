/*
 * Calls transaction code 2 on the remote account service and reads an Account from the reply.
 */
package app.bindings;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.ParcelReader;
import app.binder.RemoteBinder;

/** Caller side of {@link AccountService}. */
public final class AccountServiceProxy extends RemoteBinder implements AccountService {
    public AccountServiceProxy(IBinder remote, String descriptor, int variant) {
        super(remote, descriptor, variant);
    }

    @Override
    public Account getAccount() throws RemoteException {
        // transactAndRead recycles the request parcel and has already read the reply's exception
        // header, so this method reads the Account next and must recycle the reply itself.
        Parcel reply = transactAndRead(obtainParcel(), 2);
        try {
            return (Account) ParcelReader.createParcelable(reply, Account.CREATOR);
        } finally {
            reply.recycle();
        }
    }
}
