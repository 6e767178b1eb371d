/*
 * Reads stored sign-in strings from a private SharedPreferences file; get returns null for an
 * absent key.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReentrantLock;

/** The stored sign-in state: values by key, kept in the app's preferences. */
public final class AccountStorage {
    public static final ReentrantLock lock = new ReentrantLock();
    public static AccountStorage instance;

    private final SharedPreferences preferences;

    public AccountStorage(Context context) {
        // The file is named after the class's full name, so moving or renaming the class opens a
        // different, empty file.
        this.preferences = context.getSharedPreferences(AccountStorage.class.getName(), Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }
}
