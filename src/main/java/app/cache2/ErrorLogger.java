/*
 * Adapts error reporting to a Kotlin one-argument callback. A shared, stateless instance receives
 * a Throwable, ignores null and cancellation, logs anything else at error level, and returns Unit.
 */
package app.cache2;

import app.util.Logger2;

import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ErrorLogger implements Function1 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        // Cancellation counts as normal completion, so it is not reported.
        if (th != null && !(th instanceof CancellationException)) {
            String decode = NPStringFog.decode("");
            if (Logger2.isLoggable(6, decode)) {
                Log.e(decode, NPStringFog.decode(""), th);
            }
        }
        return Unit.INSTANCE;
    }
}
