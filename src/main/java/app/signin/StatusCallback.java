package app.signin;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

/** Binder callback that receives the status of a finished call (call 1). */
public interface StatusCallback extends IInterface {
    void onResult(Status status);
}
