/*
 * Holds the state shared by two BundleCallback instances: the result object they fill in and a
 * latch that each counts down once. A caller waiting on latch proceeds after both callbacks
 * report, or after drainLatch forces both counts.
 */
package app.auth;

import android.content.Context;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.CountDownLatch;

public class ConnectionSession {

    public AdIdInfo result;

    public Context context;

    public final BundleCallback resultCallback = new BundleCallback(this, 0);
    public final BundleCallback signalCallback = new BundleCallback(this, 1);

    /**
     * Starts at 2, one count per callback. Further countDown calls at zero have no effect, so
     * drainLatch after a callback is harmless.
     */
    public final CountDownLatch latch = new CountDownLatch(2);

    public static void releaseLatch(ConnectionSession session) {
        try {
            session.latch.countDown();
        } catch (Exception e) {
            String logger = NPStringFog.decode("") + e.getMessage();
            String logtag = NPStringFog.decode("");
            Log.i(logtag, logger);
        }
    }

    // 一次释放两个回调的计数
    public final void drainLatch() {
        String logger = NPStringFog.decode("");
        String logtag = NPStringFog.decode("");
        Log.i(logtag, logger);
        try {
            latch.countDown();
            latch.countDown();
        } catch (Exception e) {
            Log.e(logtag, NPStringFog.decode("") + e.getMessage() + NPStringFog.decode("") + e.getClass().getSimpleName());
        }
    }
}
