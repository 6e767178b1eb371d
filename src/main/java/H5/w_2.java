/*
 * Logs the exception as a warning under RefCountedResource's tag, with the exception's text
 * formatted as the message.
 */
package H5;

import android.util.Log;

import app.http.OnFailureListener;
import app.runtime.RefCountedResource;

/** Logs a failed module availability check. */
public final class w_2 implements OnFailureListener {
    @Override
    public void onFailure(Exception e) {
        Log.w(RefCountedResource.TAG.tag, RefCountedResource.TAG.format(String.valueOf(e)), e);
    }
}
