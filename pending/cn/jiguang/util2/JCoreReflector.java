/*
 * Bridges to JCoreManager, JConstants and ActionManager through reflection. Most getters send a
 * numeric request code to a static method of JCoreManager via invokeJCore, which looks up the
 * class and method once. Others read static fields of JConstants through getConstantsClass.
 * Results are cached only when they have the expected type, so a missing or mistyped answer is
 * requested again on the next call. Failures are logged and turned into defaults such as 0, false,
 * an empty string or null.
 */
package cn.jiguang.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.internal.JConstants;
import cn.jiguang.logger.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Map;

public class JCoreReflector {

    /**
     * volatile lets the double-checked lazy initialization in invokeJCore and getConstantsClass
     * publish the Class reference safely to other threads.
     */
    private static volatile Class<?> jcoreClass;
    private static volatile Method cachedMethod;

    private static volatile Class<?> constantsClass;

    /**
     * Result caches, where null means not yet obtained. They are not synchronized, so racing first
     * calls may both query and store.
     */
    private static Long cachedId;
    private static String cachedStringValue;
    private static LinkedList<String> cachedList;
    private static Boolean cachedFieldFlag;
    private static Boolean cachedSwitch;
    private static Boolean cachedToggle;

    private final static Object classLock = new Object();
    private final static Object constantsLock = new Object();

    /**
     * Only a positive Long is cached. Any other reply returns 0, and request 20 is repeated on the
     * next call.
     */
    public static long getCachedId(Context context) {
        if (cachedId != null) {
            return cachedId;
        }

        Object ret = invokeJCore(context, null, 20, null, null);
        if (ret instanceof Long && (Long) ret > 0) {
            cachedId = (Long) ret;
            return cachedId;
        }

        return 0;
    }

    /**
     * Reads a declared static field of JConstants. Returns 0 when the value is not an Integer or
     * the read fails.
     */
    public static int readIntConstant() {
        try {
            Class<?> constantsCls = getConstantsClass();
            Field field = constantsCls.getDeclaredField(NPStringFog.decode(""));
            field.setAccessible(true);
            Object id = field.get(null);
            if (id instanceof Integer) {
                return (Integer) id;
            }
        } catch (Throwable e) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
        }

        return 0;
    }

    public static String readStringConstant() {
        try {
            Class<?> constantsCls = getConstantsClass();
            Field field = constantsCls.getDeclaredField(NPStringFog.decode(""));
            field.setAccessible(true);
            Object id = field.get(null);
            if (id instanceof String) {
                return (String) id;
            }
        } catch (Throwable e) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
        }

        return "";
    }

    public static String getStringValue(Context context) {
        if (cachedStringValue != null) {
            return cachedStringValue;
        }

        Object ret = invokeJCore(context, null, 6, null, null);
        if (ret instanceof String) {
            cachedStringValue = (String) ret;
            return cachedStringValue;
        }

        return null;
    }

    /**
     * The objects array is passed on as the varargs payload of request 98; findComponentInfo sends
     * its component type this way.
     */
    public static PackageInfo getPackageInfo(Context context, Object... objects) {
        Object ret = invokeJCore(context, null, 98, null, null, objects);
        if (ret instanceof PackageInfo) {
            return (PackageInfo) ret;
        }
        return null;
    }

    /**
     * A Boolean reply to request 123 is cached, false included. A non-Boolean reply returns false
     * without being cached.
     */
    public static boolean isSwitchOn(Context context) {
        if (cachedSwitch != null) {
            return cachedSwitch;
        }

        Object obj = invokeJCore(context, null, 123, null, null);
        if (obj instanceof Boolean) {
            cachedSwitch = (Boolean) obj;
            return cachedSwitch;
        }
        return false;
    }

    public static boolean isToggleOn(Context context) {
        if (cachedToggle != null) {
            return cachedToggle;
        }

        Object obj = invokeJCore(context, null, 121, null, null);
        if (obj instanceof Boolean) {
            cachedToggle = (Boolean) obj;
            return cachedToggle;
        }
        return false;
    }

    /**
     * Unlike the other readers, this uses getField, which finds only public fields. If the value
     * is not a Boolean, the cache stays null; unboxing it then throws, and the catch returns
     * false.
     */
    public static boolean readFieldFlag() {
        try {
            if (cachedFieldFlag == null) {
                Class<?> constantsCls = getConstantsClass();
                Field field = constantsCls.getField(NPStringFog.decode(""));
                field.setAccessible(true);
                Object obj = field.get(null);
                if (obj instanceof Boolean) {
                    cachedFieldFlag = (Boolean) obj;
                }
            }
            return cachedFieldFlag;
        } catch (Throwable e) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
            return false;
        }
    }

    /**
     * Looks up a static method with the signature (Context, String, int, String, Bundle, Object[])
     * and invokes it with a null receiver, passing args as the single Object[] argument. Any
     * exception yields null, including one thrown by the target.
     */
    public static Object invokeJCore(Context context, String name, int code, String extra, Bundle bundle, Object... args) {
        try {
            if (jcoreClass == null) {
                synchronized (classLock) {
                    if (jcoreClass == null) {
                        // reading a static field makes sure the class is loaded and initialized
                        int loadFlag = JCoreManager.loadFlag;
                        jcoreClass = JCoreManager.class;
                    }
                }
            }

            // Not locked, so two threads may both run the lookup; each then stores the same
            // reflective result.
            if (cachedMethod == null) {
                cachedMethod = jcoreClass.getDeclaredMethod(NPStringFog.decode(""), Context.class, String.class, Integer.TYPE, String.class, Bundle.class, new Object[0].getClass());
            }
            if (cachedMethod != null) {
                return cachedMethod.invoke(null, context, name, code, extra, bundle, args);
            }
        } catch (Throwable e) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
        }
        return null;
    }

    /**
     * The first no-argument method is called statically, and its result becomes the receiver of
     * the second. The second's result is returned only if it is a Map.
     */
    public static Map<Integer, Bundle> getActionBundles() {
        try {
            // reading a static field makes sure the class is loaded and initialized
            int loadFlag = ActionManager.loadFlag;
            Method m1 = ActionManager.class.getDeclaredMethod(NPStringFog.decode(""), new Class[0]);
            Method m2 = ActionManager.class.getDeclaredMethod(NPStringFog.decode(""), new Class[0]);
            Object managerObj = m1.invoke(null);

            Object bundleObj = m2.invoke(managerObj);
            if (bundleObj instanceof Map) {
                return (Map) bundleObj;
            }
        } catch (Throwable e) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
        }

        return null;
    }

    /**
     * The code is stored as a long, and the bundle goes to request 122 with its reply ignored.
     */
    public static void reportEvent(Context context, String tag, long timeCost, int code) {
        Bundle bundle = new Bundle();
        bundle.putString(NPStringFog.decode(""), tag);
        bundle.putString(NPStringFog.decode(""), NPStringFog.decode(""));
        bundle.putLong(NPStringFog.decode(""), timeCost);
        bundle.putLong(NPStringFog.decode(""), code);

        invokeJCore(context, null, 122, null, bundle);
    }


    /**
     * A cached empty list is not trusted, so the field is read again. A value that is not a
     * LinkedList throws ClassCastException before assignment and returns null.
     */
    public static LinkedList<String> getStringList() {
        try {
            if (cachedList != null && cachedList.size() > 0) {
                return cachedList;
            }

            Class<?> constantsCls = getConstantsClass();
            Field id = constantsCls.getDeclaredField(NPStringFog.decode(""));
            id.setAccessible(true);
            cachedList = (LinkedList<String>) id.get(null);
            return cachedList;
        } catch (Throwable e) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
        }

        return null;
    }

    /**
     * Reading JConstants.APP_KEY forces class initialization before the Class is published. On
     * failure the field stays null, and each caller's own catch handles the resulting
     * NullPointerException.
     */
    private static Class<?> getConstantsClass() {
        try {
            if (constantsClass == null) {
                synchronized (constantsLock) {
                    if (constantsClass == null) {
                        String temp = JConstants.APP_KEY;
                        constantsClass = JConstants.class;
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
        }
        return constantsClass;
    }
}
