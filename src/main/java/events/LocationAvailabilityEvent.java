/*
 * Runs one binder call: it writes the requested features and an urgency flag into a parcel, sends
 * it as transaction 1, and completes the task source with the status and flag read back.
 */
package events;

import android.os.Parcel;
import android.os.RemoteException;

import app.binder.RemoteBinder;
import app.cache.Feature;
import app.http.TaskCompletionSource;
import app.location.service.LocationClient;
import app.location.result.LocationResponse;
import app.location.service.BaseTask;
import app.signin.BiAcceptor;

/** The remote call of a module install request: sends the features asked for; the answer is a status and a flag. */
public final class LocationAvailabilityEvent implements BiAcceptor {
    public final LocationClient client;
    public final BaseTask requests;

    public LocationAvailabilityEvent(LocationClient client, BaseTask requests) {
        this.client = client;
        this.requests = requests;
    }

    @Override
    public void accept(Object apiClient, Object source) throws RemoteException {
        RemoteBinder service = (RemoteBinder) ((com.google.android.gms.common.internal.a_2) apiClient).q();
        Parcel data = service.obtainParcel();
        data.writeTypedArray(requests.items.toArray(new Feature[0]), 0);
        // The boolean goes over the binder as an int, 1 or 0.
        data.writeInt(requests.urgent ? 1 : 0);
        Parcel reply = service.transactAndRead(data, 1);
        // The reply is read in a fixed order: the status int first, then an int where any nonzero
        // value means true.
        LocationResponse result = new LocationResponse(reply.readInt(), reply.readInt() != 0);
        reply.recycle();
        ((TaskCompletionSource) source).setResult(result);
    }
}
