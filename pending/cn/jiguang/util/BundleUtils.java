/*
 * Makes defensive copies of Android Bundles. copyBundle returns null for null input, a new Bundle
 * for an empty one and a copy otherwise. copyBundleOrEmpty turns that null into an empty Bundle.
 */
package cn.jiguang.util;

import android.os.Bundle;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

public class BundleUtils {
    public BundleUtils() {
    }

    public static Bundle copyBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        } else {
            try {
                return bundle.isEmpty() ? new Bundle() : new Bundle(bundle);
            } catch (Throwable throwable) {
                String name = NPStringFog.decode("");
                String tag = NPStringFog.decode("");
                ErrorLogger.report(name, tag, throwable);

                // After the failure is reported the copy is tried once more, and only a second
                // failure falls back to an empty Bundle, so no throwable leaves this method.
                try {
                    return new Bundle(bundle);
                } catch (Throwable retryError) {
                    Logger2.warn(tag, NPStringFog.decode("") + retryError);
                    return new Bundle();
                }
            }
        }
    }

    public static Bundle copyBundleOrEmpty(Bundle bundle) {
        Bundle copy = copyBundle(bundle);
        return copy == null ? new Bundle() : copy;
    }
}
