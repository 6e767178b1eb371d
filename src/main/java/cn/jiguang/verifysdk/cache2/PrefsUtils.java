/*
 * Reads and writes single values in one private SharedPreferences file, picking the typed accessor
 * from the runtime type of the value or default. Writes go through EditorApplier, which calls a
 * no-argument Editor method looked up by reflection and falls back to commit.
 */
package cn.jiguang.verifysdk.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtils {



    /**
     * 向 SharedPreference 中写入对象值
     *
     * @param context context
     * @param key     key
     * @param object  object
     */
    public static void putPreference(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(NPStringFog.decode(""), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();

        // Types other than the five listed are stored as their toString text; a null object fails
        // that toString call with a NullPointerException.
        if (object instanceof String) {
            edit.putString(key, (String) object);
        } else if (object instanceof Integer) {
            edit.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            edit.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            edit.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            edit.putLong(key, (Long) object);
        } else {
            edit.putString(key, object.toString());
        }

        EditorApplier.applyEditor(edit);
    }

    /**
     * The type of the default decides which getter runs; a null or unsupported default returns
     * null. If the stored value has another type, SharedPreferences throws ClassCastException.
     */
    public static Object getPreference(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(NPStringFog.decode(""), Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }


    /**
     * 内部类, 利用反射调用 Editor 的无参提交方法.
     * <p>
     * 方法不存在或反射调用异常时, 改用 commit 以同步方式提交.
     */
    public static class EditorApplier {

        /**
         * Looked up once when the class loads; it is null if Editor has no public method with that
         * name.
         */
        private static final Method saveMethod = findSaveMethod();

        private static Method findSaveMethod() {
            Method method = null;
            final String name = NPStringFog.decode("");
            try {
                method = SharedPreferences.Editor.class.getMethod(name);
            } catch (NoSuchMethodException e) {
                method = null;
            }
            return method;
        }

        /**
         * commit runs both when the method was not found and when invoking it threw one of the
         * caught exceptions; it writes synchronously on the calling thread.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (saveMethod != null) {
                    saveMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }
            editor.commit();
        }
    }
}
