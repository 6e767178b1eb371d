/*
 * Fetches one string from a static method of a class that is loaded by name through the context's
 * class loader.
 */
package cn.jiguang.verifysdk.cache2;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.reflect.Method;

public class ReflectInvoker {
	// Calls a static two-string method by reflection; returns defaultValue if the call fails
	public static String invokeStringMethod(Context context, String key, String defaultValue) throws IllegalArgumentException {
		try {
			ClassLoader loader = context.getClassLoader();
			Class<?> targetClass = loader.loadClass(NPStringFog.decode(""));
			Method target = targetClass.getMethod(NPStringFog.decode(""), new Class[]{String.class, String.class});
			// The first invoke argument is ignored for a static method; a null defaultValue makes
			// new String throw, so the method returns null.
			Object ret =  target.invoke(targetClass, new String(key), new String(defaultValue));
			// A non-String result fails this cast, and the general catch then returns
			// defaultValue.
			return (String)ret;
		}
		catch (IllegalArgumentException ex) {
			// IllegalArgumentException is the only exception passed to the caller.
			throw ex;
		}
		catch (Exception ex) {
			return defaultValue;
		}
	}
}
