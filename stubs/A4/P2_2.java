// Stand-in for a logging helper of the camera library under its shrunk name (outside code, not served): whether a tag logs at a level.
package A4;

import android.util.Log;

public final class P2_2 {
    public static boolean e(int level, String tag) {
        return Log.isLoggable(tag, level);
    }
}
