package app.bindings;

import app.cache.ConnectionResult;

/** The service was bound (status 0) or not: passed on to the client's progress callbacks. */
public final class ConnectTask extends ConnectionTask {
    public ConnectTask(com.google.android.gms.common.internal.a_2 owner, int statusCode) {
        super(owner, statusCode, null);
    }

    @Override
    public void deliverFailure(ConnectionResult result) {
        owner.i.e(result);
    }

    @Override
    public boolean deliverSuccess() {
        owner.i.e(new ConnectionResult(0));
        return true;
    }
}
