/*
 * Completes a location task from a binder callback: dispatchTransact takes only transaction 1,
 * reads a status and a location from the parcel, and sets either the location or an error built
 * from the status on the task.
 */
package app.camera2;

import android.location.Location;
import android.os.Parcel;

import app.binder.BinderStub;
import app.binder.ParcelHelper;
import app.bindings.StatusErrors;
import app.http.TaskCompletionSource;

import com.google.android.gms.common.api.Status;

/** Callback of the current-location call (call 1: a status and the location), completing the call's task. */
public final class BindSession extends BinderStub {
    public final TaskCompletionSource source;

    public BindSession(TaskCompletionSource source) {
        super("", 0);
        this.source = source;
    }

    @Override
    public boolean dispatchTransact(int code, Parcel data, Parcel reply) {
        if (code != 1) {
            return false;
        }
        // The two objects are read in the order the sender wrote them, and the parcel must then
        // hold nothing more.
        Status status = (Status) ParcelHelper.createTypedObject(data, Status.CREATOR);
        Location location = (Location) ParcelHelper.createTypedObject(data, Location.CREATOR);
        ParcelHelper.enforceNoDataAvail(data);
        // A status code of zero or below counts as success.
        if (status.statusCode <= 0) {
            source.trySetResult(location);
        } else {
            source.trySetException(StatusErrors.toError(status));
        }
        return true;
    }
}
