/*
 * Bridges both binder callbacks of the optional-feature calls to one TaskCompletionSource. Each
 * answer goes through complete, whichever callback brings it.
 */
package app.location.service;

import app.bindings.StatusErrors;
import app.http.TaskCompletionSource;
import app.location.result.LocationAvailabilityResponse;
import app.location.result.LocationResponse;

import com.google.android.gms.common.api.Status;

/** Completes a call's task with the service's answer, or fails it with the status. */
public final class EncoderHelper extends StatusCallbackStub {
    public final int kind;
    public final TaskCompletionSource source;

    public EncoderHelper(int kind, TaskCompletionSource source) {
        this.kind = kind;
        this.source = source;
    }

    private void complete(Status status, Object response) {
        // A status code of zero or below counts as success and hands over the response. Any
        // positive code, for example 8, fails the task with the error that StatusErrors builds
        // from the status.
        if (status.statusCode <= 0) {
            source.trySetResult(response);
        } else {
            source.trySetException(StatusErrors.toError(status));
        }
    }

    @Override
    public void onLocationSettingsResult(Status status, LocationResponse response) {
        complete(status, response);
    }

    @Override
    public void onLocationAvailabilityResult(Status status, LocationAvailabilityResponse response) {
        complete(status, response);
    }
}
