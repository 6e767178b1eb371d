/*
 * A failure continuation that logs the exception's text and stack trace under AppVersionUtils's
 * logger tag.
 */
package mlkit.common;

import android.util.Log;

import app.http.Continuation3;

/** Logs a failed module install request. */
public final class ApkFileUtils implements Continuation3 {
    @Override
    public void onFailure(Exception e) {
        Log.e(AppVersionUtils.logger.tag, AppVersionUtils.logger.format(String.valueOf(e)), e);
    }
}
