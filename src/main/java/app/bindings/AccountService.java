package app.bindings;

import android.accounts.Account;
import android.os.IInterface;
import android.os.RemoteException;

/** Binder interface that hands out the account a client acts for (call 2). */
public interface AccountService extends IInterface {
    Account getAccount() throws RemoteException;
}
