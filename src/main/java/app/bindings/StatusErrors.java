package app.bindings;

import app.api.ApiError;

import com.google.android.gms.common.api.Status;

/** The exception that a failed call's task fails with. */
public final class StatusErrors {
    private StatusErrors() {
    }

    public static ApiError toError(Status status) {
        return new ApiError(status);
    }
}
