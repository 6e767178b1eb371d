/*
 * An exception carrying a Status. Its message is "code: message", using empty text when the status
 * message is null, for example "7: ".
 */
package app.api;

import com.google.android.gms.common.api.Status;

/** A call failed with this status. */
public class ApiError extends Exception {
    public final Status status;

    public ApiError(Status status) {
        super(status.statusCode + ": " + (status.statusMessage == null ? "" : status.statusMessage));
        this.status = status;
    }
}
