/*
 * Maps numeric result codes, whether negative, zero or positive, to fixed message strings in a
 * SparseArray, and getMessage looks them up. The table is filled once when the class loads. The
 * message for 1001 therefore includes PushInitializer.receiverSuffix as it was at that moment.
 */
package cn.jiguang.deviceinfo;

import android.util.SparseArray;

import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

public class ErrorMessages {

    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(0, NPStringFog.decode(""));
        MESSAGES.put(-1001, NPStringFog.decode(""));
        MESSAGES.put(-1000, NPStringFog.decode(""));
        MESSAGES.put(-998, NPStringFog.decode(""));
        MESSAGES.put(-997, NPStringFog.decode(""));
        MESSAGES.put(-996, NPStringFog.decode(""));
        MESSAGES.put(-994, NPStringFog.decode(""));
        MESSAGES.put(-993, NPStringFog.decode(""));
        MESSAGES.put(11, NPStringFog.decode(""));
        MESSAGES.put(1005, NPStringFog.decode(""));
        MESSAGES.put(1006, NPStringFog.decode(""));
        MESSAGES.put(1007, NPStringFog.decode(""));
        MESSAGES.put(1008, NPStringFog.decode(""));
        MESSAGES.put(1009, NPStringFog.decode(""));
        MESSAGES.put(10000, NPStringFog.decode(""));
        MESSAGES.put(102, NPStringFog.decode(""));
        MESSAGES.put(108, NPStringFog.decode(""));
        MESSAGES.put(1012, NPStringFog.decode(""));
        MESSAGES.put(1000, NPStringFog.decode(""));
        MESSAGES.put(1001, NPStringFog.decode("") + PushInitializer.receiverSuffix);
        MESSAGES.put(1002, NPStringFog.decode(""));
        MESSAGES.put(10001, NPStringFog.decode(""));
        MESSAGES.put(10002, NPStringFog.decode(""));
        MESSAGES.put(10003, NPStringFog.decode(""));
    }

    /**
     * Logs and returns null for a code with no entry, so callers must handle null. A known code
     * such as 1005 returns its message.
     */
    public static String getMessage(int errorCode) {
        if (MESSAGES.get(errorCode) == null) {
            Logger2.debug(NPStringFog.decode("") , NPStringFog.decode("") + errorCode);
            return null;
        }

        return MESSAGES.get(errorCode);
    }
}
