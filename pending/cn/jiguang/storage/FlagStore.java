/*
 * Keeps one boolean setting in SharedPreferences, with a process-wide cached copy in cachedFlag.
 * getFlag loads the cache from preferences once, using double-checked locking, and then answers
 * from memory. setEnabled refuses to run unless ServiceBridge.isMainProcess returns true; if
 * allowed, it commits the value synchronously and updates the cache. setFlag changes only the
 * cache.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.camera.settings.Annotations;

import app.util.StringFormatter;

import cn.jiguang.bridge.ServiceBridge;
import cn.jiguang.event.CrashReporter;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.AppContext;

import com.quaronia.eqnqt.np.NPStringFog;

public final class FlagStore {

	/**
	 * Null until first loaded or set; volatile so the lock-free fast path in getFlag sees writes
	 * from other threads.
	 */
	private static volatile Boolean cachedFlag;

	private FlagStore() {
	}

	 /**
	  * Changes only the in-memory value; preferences are untouched, so a later process start reads
	  * the stored value again.
	  */
	 public static void setFlag(boolean enabled) {
		 cachedFlag = enabled;
		 Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + enabled);
	 }

	public static boolean getFlag(Context context) {
		Boolean value = cachedFlag;
		if (value != null) return value;
		// 首次读取时加锁从配置中加载
		synchronized (FlagStore.class) {
			if (cachedFlag == null) {
				cachedFlag = getFlagFromPrefs(context);
			}
			return cachedFlag;
		}
	}

	/**
	 * Refuses null contexts; if the main-process check fails, it logs and reports a stack trace
	 * from a fresh Throwable to show the caller.
	 */
	private static boolean ensureAvailable(Context context, String method) {
		if (context == null) return false;
		if (!isSdkReady(context)) {
			String message = Annotations.concat(
					NPStringFog.decode(""), method, NPStringFog.decode("")
			);
			Throwable throwable = new Throwable();
			Logger2.errorAll(
					NPStringFog.decode(""),
					StringFormatter.builderOf(message, NPStringFog.decode("")).append(Log.getStackTraceString(throwable)).toString()
			);
			CrashReporter.report(context, NPStringFog.decode("") + method, throwable);
			return false;
		}
		return true;
	}

	
	public static boolean setEnabled(Context context, boolean enabled) {
		context = resolveAppContext(context);
		if (!ensureAvailable(context, NPStringFog.decode(""))) return false;
		try {
			boolean success = prefs(context).edit()
					.putBoolean(NPStringFog.decode(""), enabled)
					.commit();
			// The cache is updated even if commit returned false, so getFlag may report a value
			// that was not stored.
			cachedFlag = enabled;
			Logger2.debug(NPStringFog.decode(""),
					NPStringFog.decode("") + enabled + NPStringFog.decode("") + success);
			return success;
		} catch (Throwable t) {
			ErrorLogger.logThrowable(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
			return false;
		}
	}

	private static boolean getFlagFromPrefs(Context context) {
		context = resolveAppContext(context);
		if (context == null) return false;
		try {
			// Defaults to false when the key is absent or reading fails.
			return prefs(context).getBoolean(NPStringFog.decode(""), false);
		} catch (Throwable t) {
			ErrorLogger.logThrowable(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
			return false;
		}
	}

	
	private static boolean isSdkReady(Context context) {
		try {
			// Any throwable from the check counts as not ready.
			return ServiceBridge.isMainProcess(context);
		} catch (Throwable t) {
			return false;
		}
	}

	private static Context resolveAppContext(Context context) {
		// A null context falls back to AppContext.get(), which may itself yield null; callers
		// check for that.
		if (context == null) return AppContext.get();
		Context appContext = context.getApplicationContext();
		return appContext != null ? appContext : context;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NPStringFog.decode(""), Context.MODE_PRIVATE);
	}
}
