/*
 * Wraps one private SharedPreferences file behind a lazily created singleton, with read and write
 * methods for several string entries, a JSON string and a boolean flag. Writes go through apply(),
 * so they reach disk asynchronously. Reads return an empty string, or false for the flag, when an
 * entry is absent.
 */
package cn.jiguang.verifysdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public class PrefStore {
    /**
     * Opened once, from the Context of the first getPrefs call; later calls reuse it whatever
     * Context they pass.
     */
    private SharedPreferences prefs = null;
    private static volatile PrefStore instance;

    /**
     * Double-checked locking on the class; the volatile field makes the finished instance visible
     * to other threads.
     */
    public static PrefStore getInstance() {
        if (instance == null) {
            synchronized (PrefStore.class) {
                if (instance == null) {
                    instance = new PrefStore();
                }
            }
        }
        return instance;
    }

    public String readPrimary(Context context) {
        return getPrefs(context).getString(NPStringFog.decode(""), "");
    }

    public String readSecondary(Context context) {
        return getPrefs(context).getString(NPStringFog.decode(""), "");
    }

    public String readTertiary(Context context) {
        return getPrefs(context).getString(NPStringFog.decode(""), "");
    }

    /**
     * Removes every key in the file, including the flag and the entries written by writeExtra and
     * writeJson.
     */
    public void clearAll(Context context) {
        getPrefs(context).edit().clear().apply();
    }

    public void writePrimary(Context context, String value) {
        getPrefs(context).edit().putString(NPStringFog.decode(""), value).apply();
    }

    public void writeSecondary(Context context, String value) {
        getPrefs(context).edit().putString(NPStringFog.decode(""), value).apply();
    }

    public void writeTertiary(Context context, String value) {
        getPrefs(context).edit().putString(NPStringFog.decode(""), value).apply();
    }

    public void writeExtra(Context context, String value) {
        getPrefs(context).edit().putString(NPStringFog.decode(""), value).apply();
    }

    /**
     * Stored as the JSON's string form, so a reader must parse it back.
     */
    public void writeJson(Context context, JSONObject json) {
        String encode = json.toString();
        getPrefs(context).edit().putString(NPStringFog.decode(""), encode).apply();
    }

    public void writeFlag(Context context, boolean flag) {
        getPrefs(context).edit().putBoolean(NPStringFog.decode(""), flag).apply();
    }

    /**
     * Locks on the same class monitor as getInstance; only the first context passed ever opens the
     * file.
     */
    private SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            synchronized (PrefStore.class) {
                if (prefs == null) {
                    prefs = context.getSharedPreferences(NPStringFog.decode(""), Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }

    public String readExtra(Context context) {
        return getPrefs(context).getString(NPStringFog.decode(""), "");
    }


    /**
     * Returns false when the flag was never written or after clearAll.
     */
    public boolean readFlag(Context context) {
        return getPrefs(context).getBoolean(NPStringFog.decode(""), false);
    }
}
