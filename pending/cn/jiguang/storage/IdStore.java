/*
 * Keeps an identifier in app-private SharedPreferences, encrypted with CipherUtil under
 * PushInitializer.bytesToken. getId reads that cached copy first. On a miss it loads the value
 * from ConfigStore. In the process where ServiceBridge.isMainProcess holds, it then saves the
 * value through saveId and overwrites both ConfigStore entries with null. Saves from any other
 * process are refused, logged and sent to CrashReporter.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.util.CipherUtil;

import com.quaronia.eqnqt.np.NPStringFog;

import app.util.StringFormatter;
import app.camera.settings.Annotations;
import cn.jiguang.bridge.ServiceBridge;
import cn.jiguang.event.CrashReporter;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.AppContext;

public final class IdStore {
    public static String getId(Context context) {
        Context app = getAppContext(context);
        if (app == null) {
            return "";
        }

        SharedPreferences prefs = getPrefs(app);
        String cached = prefs.getString(NPStringFog.decode(""), "");
        // A cached value that fails to decrypt yields "" and does not fall back to ConfigStore.
        if (!TextUtils.isEmpty(cached)) {
            String decrypted = CipherUtil.decryptString(cached, PushInitializer.bytesToken);
            return decrypted == null ? "" : decrypted;
        }

        String loaded = loadFromSystem(app);
        // The loaded value is returned even when it is not persisted, so other processes still get
        // it.
        if (!TextUtils.isEmpty(loaded) && isPermitted(app)) {
            persistId(app, loaded);
        }
        return loaded;
    }

    private static void syncIds(Context context) {
        final String tag = NPStringFog.decode("");
        try {
            // Called only after a successful commit, so the ConfigStore copies are nulled only
            // once the preferences copy exists.
            ConfigStore.write(context, ConfigItem.stringPrefixedA().withValue(null), ConfigItem.stringPrefixedB().withValue(null));
            Logger2.debug(tag, NPStringFog.decode(""));
        } catch (Throwable t) {
            ErrorLogger.logFailure(t, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }

    /**
     * The encrypted entry wins; if it is absent or decrypts to empty, the raw entry is used, and
     * any throwable yields "".
     */
    private static String loadFromSystem(Context context) {
        try {
            String encrypted = ConfigStore.read(context, ConfigItem.stringPrefixedA());
            if (!TextUtils.isEmpty(encrypted)) {
                String decrypted = CipherUtil.decryptString(encrypted, PushInitializer.bytesToken);
                if (!TextUtils.isEmpty(decrypted)) {
                    return decrypted;
                }
            }
            String raw = ConfigStore.read(context, ConfigItem.stringPrefixedB());
            return raw == null ? "" : raw;
        } catch (Throwable t) {
            Logger2.warnAll(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(t.getMessage()).toString());
            return "";
        }
    }

    public static boolean saveId(Context context, String id) {
        Context app = getAppContext(context);
        if (!isStorageReady(app, NPStringFog.decode(""))) {
            return false;
        }

        // A null or empty id is stored as "", which getId later treats as a cache miss.
        String payload = TextUtils.isEmpty(id) ? "" : CipherUtil.encryptString(id, PushInitializer.bytesToken);
        // commit writes synchronously and returns whether the write succeeded, which persistId
        // relies on.
        return getPrefs(app).edit().putString(NPStringFog.decode(""), payload).commit();
    }

    private static boolean isStorageReady(Context context, String key) {
        if (context == null) {
            return false;
        }
        if (isPermitted(context)) {
            return true;
        }

        String refCode = Annotations.concat(NPStringFog.decode(""), key, NPStringFog.decode(""));
        // The Throwable is never thrown; it only captures the caller's stack for the log and the
        // report.
        Throwable error = new Throwable();
        Logger2.errorAll(NPStringFog.decode(""), StringFormatter.builder(refCode, NPStringFog.decode(""))
            .append(Log.getStackTraceString(error))
            .toString());

        CrashReporter.report(context, new StringBuilder(NPStringFog.decode("")).append(key).toString(), error);
        return false;
    }

    private static void persistId(Context context, String id) {
        boolean written = saveId(context, id);
        Logger2.debug(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(written).toString());
        if (written) {
            syncIds(context);
        }
    }

    private static boolean isPermitted(Context context) {
        try {
            // Any failure in the check counts as not permitted.
            return ServiceBridge.isMainProcess(context);
        } catch (Throwable t) {
            return false;
        }
    }

    private static Context getAppContext(Context context) {
        if (context == null) {
            // AppContext.get() may give null; getId and isStorageReady both check for it.
            return AppContext.get();
        }
        Context app = context.getApplicationContext();
        return app == null ? context : app;
    }

    private static SharedPreferences getPrefs(Context context) {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences(NPStringFog.decode(""), 0);
    }

}
