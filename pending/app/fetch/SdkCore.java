/*
 * A process-wide singleton that keeps a weak reference to a Context, stores values in
 * SharedPreferences, creates session ids and seeds the host record list. init loads the records
 * through CryptoUtils, adds the primary and legacy hosts when the list is empty, falls back to an
 * empty list on any failure, and then queues a DelayedTask with argument 19 on its own
 * single-thread executor.
 */
package app.fetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SdkCore {
    public static volatile SdkCore instance;
    /**
     * Held weakly, so getContext returns null when the reference is unset or the Context has been
     * collected.
     */
    public static WeakReference contextRef;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Context getContext() {
        return contextRef != null ? (Context) contextRef.get() : null;
    }

    public static void storeValue(Context context, int type, String value) {
        String prefix = NPStringFog.decode("").concat(NPStringFog.decode(""));
        String suffix = "";
        // Only types 2 to 5 get a type-specific key suffix; other types share the unsuffixed key.
        if (type == 2 || type == 3 || type == 4 || type == 5) {
            suffix = kotlin.collections.unsigned.a_2.l(type, NPStringFog.decode(""));
        }
        // An empty value or an empty derived key writes nothing; commit writes synchronously, and
        // errors are swallowed.
        if (CryptoUtils.isNotEmpty(value)) {
            String key = CryptoUtils.buildKey(context, suffix, 1, prefix);
            if (CryptoUtils.isNotEmpty(key)) {
                try {
                    SharedPreferences.Editor editor = context.getSharedPreferences(NPStringFog.decode(""), 0).edit();
                    editor.putString(key, value);
                    editor.commit();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Returns CryptoUtils.sessionId when it is set; otherwise it builds a new id from the current
     * time and the first 6 characters of a random UUID, without storing it.
     */
    public static String createSessionId() {
        String sessionId = CryptoUtils.sessionId;
        if (TextUtils.isEmpty(sessionId)) {
            String uuid = UUID.randomUUID().toString();
            sessionId = NPStringFog.decode("") + System.currentTimeMillis() + NPStringFog.decode("") + uuid.substring(0, 6);
        }
        return sessionId;
    }

    public static String getKey() {
        // Fills NetStatus.serverUrl with the primary host on first use when it is empty, so later
        // calls return the stored value.
        if (CryptoUtils.isEmpty(NetStatus.serverUrl)) {
            NetStatus.serverUrl = NetConfig.hostPrimary;
        }
        return NetStatus.serverUrl;
    }

    public static SdkCore getInstance() {
        // Double-checked locking on a volatile field creates exactly one instance even under
        // concurrent first calls.
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    public final void init() {
        String extra = NPStringFog.decode("");
        boolean enabled = NetStatus.enabled;
        try {
            Context context = getContext();
            String host = NetConfig.hostPrimary;
            NetConfig.records = CryptoUtils.loadRecords(context);
            if (NetConfig.records.isEmpty()) {
                NetConfig.addRecord(getContext(), getKey(), extra);
                NetConfig.insertRecord(getContext(), NetConfig.hostLegacy, 1, extra);
            }
        } catch (Exception e) {
            NetConfig.records = new ArrayList<>();
        }
        this.executor.submit(new task.DelayedTask(this, 19));
    }
}
