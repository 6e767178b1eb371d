// Stand-in for an obfuscated Play services helper (outside code, under its shrunk name): device properties that the
// availability check and the error UI ask about, cached per process.
package android.support.v4.media.session;

import android.content.Context;
import android.content.pm.PackageManager;

public final class a_2 {
    public static Boolean a;
    public static Boolean c;
    public static Boolean d;
    private static Boolean watch;

    private a_2() {
    }

    /** Whether the device is a watch, whose errors are resolved on the paired phone. */
    public static boolean a(Context context) {
        if (watch == null) {
            watch = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
        }
        return watch;
    }
}
