/*
 * Warns when frames with format -1 arrive in bursts: recordEvent keeps the last five arrival times
 * and logs a warning when those five span under five seconds, at most once every five seconds.
 */
package app.runtime;

import android.os.SystemClock;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import app.bindings.Preconditions;
import app.image2.ImageFrame;
import model.LocaleTag;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public class ThrottledLogger {


    public static final LocaleTag TAG = new LocaleTag(
            NPStringFog.decode(""),
            "", 4);

    /** Number of timestamps in the sliding window */
    private static final int SLIDING_WINDOW_SIZE = 5;

    /** Upper bound of the burst period */
    private static final long BURST_PERIOD_MILLIS = TimeUnit.SECONDS.toMillis(5L);

    /** Minimum interval between two warnings */
    private static final long NAGGING_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(5L);

    public final LinkedList<Long> timestamps = new LinkedList<>();
    public long lastWarningMillis = -1;

    public void recordEvent(ImageFrame imageFrame) {
        // Frames with any other format are not counted.
        if (imageFrame.format != -1) {
            return;
        }

        long nowMillis = SystemClock.elapsedRealtime();
        timestamps.add(nowMillis);

        // Dropping the oldest entry keeps the window at five entries at most.
        if (timestamps.size() > SLIDING_WINDOW_SIZE) {
            timestamps.removeFirst();
        }

        if (timestamps.size() == SLIDING_WINDOW_SIZE) {
            Long windowStart = timestamps.peekFirst();
            Preconditions.checkNotNull(windowStart);
            long burstPeriod = nowMillis - windowStart;
            if (burstPeriod < BURST_PERIOD_MILLIS) {
                // Example with one frame per second from 0 ms: at 4000 the window spans 4000,
                // which is under 5000, and no warning has been given yet, so it warns; at 5000
                // only 1000 ms have passed since then; the next warning comes at 9000.
                if (lastWarningMillis == -1 || nowMillis - lastWarningMillis >= NAGGING_INTERVAL_MILLIS) {
                    lastWarningMillis = nowMillis;
                    // Level 5 is Log.WARN, so nothing is formatted unless warnings are enabled for
                    // the tag.
                    if (Log.isLoggable(TAG.tag, 5)) {
                        String msg = TAG.format(NPStringFog.decode(""));
                        Log.w(NPStringFog.decode(""), msg);
                    }
                }
            }
        }
    }
}
