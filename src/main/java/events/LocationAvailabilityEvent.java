package events;

import android.os.Parcel;
import android.os.RemoteException;

import app.binder.RemoteBinder;
import app.cache.Feature;
import app.http.TaskCompletionSource;
import app.location.service.LocationClient;
import app.location.service.LocationRequests;
import app.signin.BiAcceptor;
import install.AvailabilityResult;

/** The remote call of a module install request: sends the features asked for; the answer is a status and a flag. */
public final class LocationAvailabilityEvent implements BiAcceptor {
    public final LocationClient client;
    public final LocationRequests requests;

    public LocationAvailabilityEvent(LocationClient client, LocationRequests requests) {
        this.client = client;
        this.requests = requests;
    }

    @Override
    public void accept(Object apiClient, Object source) throws RemoteException {
        RemoteBinder service = (RemoteBinder) ((com.google.android.gms.common.internal.a_2) apiClient).q();
        Parcel data = service.obtainParcel();
        data.writeTypedArray(requests.requests.toArray(new Feature[0]), 0);
        data.writeInt(requests.urgent ? 1 : 0);
        Parcel reply = service.transactAndRead(data, 1);
        AvailabilityResult result = new AvailabilityResult(reply.readInt(), reply.readInt() != 0);
        reply.recycle();
        ((TaskCompletionSource) source).setResult(result);
    }
}
