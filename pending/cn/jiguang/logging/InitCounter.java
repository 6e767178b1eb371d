/*
 * Synchronizes a count persisted through CountStore; FileLogger.createLogDir reads isZero to
 * decide whether the log directory may be deleted. All three methods lock the class object, so
 * reset, decrement and isZero never interleave.
 */
package cn.jiguang.logging;

import android.content.Context;

import cn.jiguang.storage.CountStore;

import com.quaronia.eqnqt.np.NPStringFog;

public class InitCounter {

    /**
     * 将计数设为 1
     */
    public static synchronized void reset(Context context) {
        // Sets the count to 1, not 0, so a single decrement afterwards brings it to zero.
        CountStore.setCount(context, 0x1);
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
    }

    /**
     * 减少计数
     */
    public static void decrement(Context context) {
        String prefix = NPStringFog.decode("");
        synchronized (InitCounter.class) {
            int count = CountStore.getCount(context);
            // The count never goes below zero; decrementing at zero changes nothing and logs
            // nothing.
            if (count > 0x0) {
                count -= 0x1;
                CountStore.setCount(context, count);
                Logger2.debug(NPStringFog.decode(""), new StringBuilder(prefix).append(count).toString());
            }
        }
    }

    /**
     * 判断计数是否为0
     */
    public static boolean isZero(Context context) {
        String prefix = NPStringFog.decode("");
        boolean isZero = false;
        synchronized (InitCounter.class) {
            isZero = CountStore.getCount(context) == 0x0;
            Logger2.debug(NPStringFog.decode(""), new StringBuilder(prefix).append(isZero).toString());
        }
        return isZero;
    }
}
