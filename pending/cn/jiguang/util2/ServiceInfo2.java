/*
 * Fetches a JSON description through JCoreReflector.invokeJCore with action code 101, null middle
 * arguments and an empty argument array. It returns the result only when it is a JSONObject; any
 * other result yields null, and so does any Throwable, which is logged as a warning.
 */
package cn.jiguang.util2;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

import cn.jiguang.logger.Logger2;

public class ServiceInfo2 {

    public static JSONObject getJsonInfo(Context context) {
        try {
            Object result = JCoreReflector.invokeJCore(
                    context,
                    NPStringFog.decode(""),
                    101,
                    null,
                    null,
                    new Object[0]
            );
            if (result instanceof JSONObject) {
                return (JSONObject) result;
            }
        } catch (Throwable throwable) {
            Logger2.warn(NPStringFog.decode(""),
                    NPStringFog.decode("") + throwable.getMessage());
        }
        return null;
    }
}
