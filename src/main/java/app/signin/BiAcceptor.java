package app.signin;

import android.os.RemoteException;

/** A remote call: given the connected API client and the task source to complete. */
public interface BiAcceptor {
    void accept(Object client, Object source) throws RemoteException;
}
