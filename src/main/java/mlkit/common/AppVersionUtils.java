/*
 * Returns the running package's version code as a string, read from the package manager. If the
 * package lookup fails, it logs the error through a shared tag formatter and returns an empty
 * string instead of throwing.
 */
package mlkit.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import model.LocaleTag;

public abstract class AppVersionUtils {
    public static final LocaleTag logger = new LocaleTag(NPStringFog.decode(""), "", 4);

    public static String getAppVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            String description = e.toString();
            String message = NPStringFog.decode("")
                    .concat(description);
            LocaleTag logger = AppVersionUtils.logger;
            // Level 6 is Log.ERROR, so the message is formatted and logged only when error logging
            // is enabled for the logger's tag.
            if (Log.isLoggable(logger.tag, 6)) {
                String formatted = logger.format(message);
                Log.e(NPStringFog.decode(""), formatted);
            }
            // An empty string tells callers that the version could not be read.
            return "";
        }
    }

}
