/*
 * Static guards that throw an unchecked exception when a condition fails, plus a null-tolerant
 * equality test used by ComponentKey and ConnectionInfoParcel. Callers rely on the throw to stop;
 * no check reports failure through a return value.
 */
package app.bindings;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

public abstract class Preconditions {
    public static final Object lock = new Object();
    public static int counter;
    public static boolean initialized;

    public static void checkArgument(boolean state, String message) {
        if (!state) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkArgumentFormat(boolean state, String messageFormat, Object... msgArgs) {
        if (!state) {
            // String.format runs only on failure, so a passing check pays no formatting cost.
            throw new IllegalArgumentException(String.format(messageFormat, msgArgs));
        }
    }

    public static void checkSameLooper(Handler handler) {
        Looper currentLooper = Looper.myLooper();
        // Passes only when the calling thread runs the handler's looper. A thread without a looper
        // always fails, because a Handler always has a looper.
        if (currentLooper != handler.getLooper()) {
            // The message names both threads, using a fixed placeholder when the current thread
            // has no looper.
            String expected = currentLooper != null ? currentLooper.getThread().getName() : NPStringFog.decode("");
            String currentHandlerName = handler.getLooper().getThread().getName();
            String fmt = NPStringFog.decode("");
            String fmt2 = NPStringFog.decode("");

            String name = cn.jiguang.a.b_2.f(NPStringFog.decode(""), currentHandlerName, fmt, expected, fmt2);
            throw new IllegalStateException(name);
        }
    }

    public static void checkNotEmpty(String string) {
        // TextUtils.isEmpty treats null and "" alike, so both throw.
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(NPStringFog.decode(""));
        }
    }

    public static void checkNotEmptyWithMessage(String string, String message) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotMainThread() {
        Looper looper = Looper.myLooper();
        // A thread without a looper passes. One with a looper fails only when its thread name
        // equals the fixed name.
        if (looper != null) {
            String name = looper.getThread().getName();
            String fmt = NPStringFog.decode("");
            if (name == fmt || (name != null && name.equals(fmt))) {
                throw new IllegalStateException(NPStringFog.decode(""));
            }
        }
    }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException(NPStringFog.decode(""));
        }
    }

    public static void checkNotNullWithMessage(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            // String.valueOf turns a null message into "null" instead of failing.
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    public static boolean equalsObjects(Object a, Object b) {
        // The same reference, including both null, is equal. Otherwise a must be non-null and
        // equal b, so (null, "x") is false and ("x", null) asks "x".equals(null).
        if (a != b) {
            return a != null && a.equals(b);
        }
        return true;
    }
}
