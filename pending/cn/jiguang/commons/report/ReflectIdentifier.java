/*
 * Obtains an identifier through reflection. It loads a class named by a decrypted string, creates
 * it with its no-argument constructor and invokes a decrypted method that takes a Context. A
 * non-empty String result is cached in a static field so later calls skip the reflection. Any
 * other result, or any error, gives an empty string, and the next call tries again.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.reflect.Method;

import cn.jiguang.log.ErrorLogger;

public final class ReflectIdentifier {
    private static String className;
    private static String cachedId;
    private static String methodName;

    /**
     * A blank name fails at once. With a context on API 29 and above, the app's class loader is
     * tried first, and if that fails Class.forName is used. A final miss is logged and rethrown as
     * a ClassNotFoundException that wraps the cause.
     */
    private static Class<?> loadClassByName(Context context, String clsName) throws ClassNotFoundException {
        if (clsName == null || clsName.trim().length() == 0) {
            throw new ClassNotFoundException(NPStringFog.decode(""));
        }
        boolean hasContext = context != null;
        String tag = NPStringFog.decode("");
        if (hasContext && Build.VERSION.SDK_INT >= 29) {
            try {
                return context.getClassLoader().loadClass(clsName);
            } catch (ClassNotFoundException e) {
                Logger2.warnMessage(tag, NPStringFog.decode("") + e.getMessage());
            }
        }
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException ex) {
            String msg = ex.getLocalizedMessage();
            Logger2.warnMessage(tag, NPStringFog.decode("") + hasContext + NPStringFog.decode("") + msg);
            throw new ClassNotFoundException(NPStringFog.decode(""), ex);
        }
    }

    public static String getIdentifierReflectively(Context context) {
        try {
            if (cachedId == null) {
                Class<?> cls = loadClassByName(context, CipherUtil.decryptString(NPStringFog.decode(""), CipherConfig.key));
                Object obj = cls.newInstance();
                String idMethodName = CipherUtil.decryptString(NPStringFog.decode(""), CipherConfig.key);
                Method method = cls.getMethod(idMethodName, Context.class);
                Object id = method.invoke(obj, context);
                // Null, non-String and empty results are not cached, so the next call repeats the
                // lookup.
                if (id instanceof String && !TextUtils.isEmpty((String) id)) {
                    cachedId = (String) id;
                }
            }
            String result = "";
            if (TextUtils.isEmpty(cachedId)) {
                return result;
            }
            return cachedId;
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return "";
        }
    }
}
