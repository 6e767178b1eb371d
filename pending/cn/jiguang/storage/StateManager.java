/*
 * Produces a state Bundle, preferring a checksum-verified file and otherwise rebuilding it from
 * ConfigStore values, and can wipe both sources. fetchBundle reads the file and parses it through
 * parseBundle. When that yields nothing but the file exists, it returns null; only an absent file
 * leads to buildFallbackBundle. Both paths put encrypted strings in the Bundle: parsing validates
 * the decrypted values but keeps the encrypted originals, while the fallback encrypts through
 * StateStore.encrypt. getStore lazily creates one shared ChecksumFileReader, and cleanup removes
 * the files and then the config entries.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.event.EventReporter;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.SdkLogger;
import cn.jiguang.util.CipherUtil;
import cn.jiguang.util.DeviceIdManager;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;

import org.json.JSONObject;

final class StateManager {
    /**
     * Volatile so the unlocked first read in getStore sees a fully built reader. It is created
     * once and never reset, not even by cleanup.
     */
    private static volatile ChecksumFileReader store;

    /**
     * Both callers pass the string fields already encrypted, so readers of the Bundle must decrypt
     * them.
     */
    private static Bundle buildBundle(
            int status,
            String counter,
            String tag,
            String name,
            long timestamp,
            String maker) {
        Bundle bundle = new Bundle();
        bundle.putInt(NPStringFog.decode(""), status);
        bundle.putString(NPStringFog.decode(""), counter);
        bundle.putString(NPStringFog.decode(""), tag);
        bundle.putString(NPStringFog.decode(""), name);
        bundle.putLong(NPStringFog.decode(""), timestamp);
        bundle.putString(NPStringFog.decode(""), maker);
        return bundle;
    }

    /**
     * Null, empty and unparsable text all map to 0. For example, "42" gives 42 and "4x" gives 0.
     */
    private static long toLongSafe(String value) {
        try {
            if (TextUtils.isEmpty(value)) {
                return 0L;
            }
            return Long.parseLong(value);
        } catch (Throwable ignored) {
            return 0L;
        }
    }

    /**
     * An existing file that cannot be read or fails validation yields null here rather than the
     * config fallback.
     */
    public static Bundle fetchBundle(Context context) {
        Bundle bundle = loadBundle(context);
        if (bundle != null) {
            return bundle;
        }
        if (getStore(context).exists()) {
            SdkLogger.warn(NPStringFog.decode(""), NPStringFog.decode(""));
            return null;
        }
        return buildFallbackBundle(context);
    }

    /**
     * True whenever the file exists, whatever its content or validity.
     */
    public static boolean isLimited(Context context) {
        return getStore(context).exists();
    }

    /**
     * getInt throws when status is missing, and the catch turns that into the failure reason.
     * Missing optional fields default to empty and decode to empty. Every failure is logged and
     * reported with the data length, then returns null.
     */
    private static Bundle parseBundle(Context context, byte[] data) {
        String reason;
        try {
            JSONObject payload = new JSONObject(new String(data, NPStringFog.decode("")));
            int status = payload.getInt(NPStringFog.decode(""));
            String encryptedCounter = payload.optString(NPStringFog.decode(""), "");
            String encryptedTag = payload.optString(NPStringFog.decode(""), "");
            String encryptedName = payload.optString(NPStringFog.decode(""), "");

            String counter = decodeField(encryptedCounter);
            String tag = decodeField(encryptedTag);
            String name = decodeField(encryptedName);
            long value = toLongSafe(counter);

            if (StateStore.isValidRecord(status, value, tag, name)) {
                return buildBundle(status, encryptedCounter, encryptedTag, encryptedName,
                        payload.optLong(NPStringFog.decode(""), 0L),
                        payload.optString(NPStringFog.decode(""), ""));
            }

            // Reached only when isValidRecord rejects the decrypted values.
            reason = NPStringFog.decode("") + status;
        } catch (Throwable throwable) {
            reason = throwable.toString();
        }

        SdkLogger.warn(NPStringFog.decode(""), NPStringFog.decode("") + reason);
        EventReporter.report(context,
                NPStringFog.decode(""),
                NPStringFog.decode(""),
                NPStringFog.decode(""),
                data.length,
                reason);
        return null;
    }

    /**
     * Skips decryption for empty input and maps a null decrypt result to empty, so callers always
     * get a non-null string.
     */
    private static String decodeField(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String decoded = CipherUtil.decryptString(value, PushInitializer.bytesToken);
        return decoded == null ? "" : decoded;
    }

    /**
     * Returns false only when the file exists and delete fails; an absent file counts as success.
     */
    private static boolean deleteFile(File file) {
        return !file.exists() || file.delete();
    }

    private StateManager() {
    }

    /**
     * Each step catches its own errors, so a failure clearing files does not stop the config from
     * being cleared.
     */
    public static void cleanup(Context context) {
        clearFiles(context);
        clearConfig(context);
    }

    /**
     * A null read means no stored data; an exception is logged and also treated as no data.
     */
    private static Bundle loadBundle(Context context) {
        try {
            byte[] data = getStore(context).read();
            if (data == null) {
                return null;
            }
            return parseBundle(context, data);
        } catch (Throwable throwable) {
            ErrorLogger.logThrowable(throwable, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return null;
        }
    }

    /**
     * The tag comes from tagItem, or from fallbackTagItem when tagItem is empty. Example: counter
     * 5, name "a", empty tagItem and fallback "b" give status 3 with tag "b". A counter of 0 gives
     * status 2, with counter, tag and name encrypted from empty input and a timestamp of 0. maker
     * is read in either case and stays null if the read throws.
     */
    private static Bundle buildFallbackBundle(Context context) {
        long counter = ConfigStore.readValue(context, ConfigItem.counterItem());
        String primaryTag = ConfigStore.readValue(context, ConfigItem.nameItem());
        String primary = ConfigStore.readValue(context, ConfigItem.tagItem());
        String value = TextUtils.isEmpty(primary)
                ? ConfigStore.readValue(context, ConfigItem.fallbackTagItem())
                : primary;
        long extra = ConfigStore.readValue(context, ConfigItem.timestampItem());

        String maker = null;
        try {
            maker = DeviceIdManager.readIdFromStore(context);
        } catch (Throwable ignored) {
        }

        boolean valid = counter > 0L && !TextUtils.isEmpty(primaryTag) && !TextUtils.isEmpty(value);
        int status = valid ? 3 : 2;
        String encodedCounter = StateStore.encrypt(valid ? String.valueOf(counter) : "");
        String encodedTag = StateStore.encrypt(valid ? value : "");
        String encodedName = StateStore.encrypt(valid ? primaryTag : "");
        long encodedValue = valid ? extra : 0L;
        String encodedMaker = StateStore.encrypt(maker);
        return buildBundle(status, encodedCounter, encodedTag, encodedName, encodedValue, encodedMaker);
    }

    /**
     * Returns early when counter is at most 0 and the name is empty; the tag, fallback tag and
     * timestamp are then left untouched even if set. Otherwise all five items are cleared
     * together.
     */
    private static void clearConfig(Context context) {
        try {
            long counter = ConfigStore.readValue(context, ConfigItem.counterItem());
            String primaryTag = ConfigStore.readValue(context, ConfigItem.nameItem());
            if (counter <= 0L && TextUtils.isEmpty(primaryTag)) {
                return;
            }
            ConfigStore.clearValues(
                    context,
                    ConfigItem.counterItem().withValue(null),
                    ConfigItem.nameItem().withValue(null),
                    ConfigItem.tagItem().withValue(null),
                    ConfigItem.fallbackTagItem().withValue(null),
                    ConfigItem.timestampItem().withValue(null));
            SdkLogger.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        } catch (Throwable throwable) {
            ErrorLogger.logThrowable(throwable,
                    new StringBuilder(NPStringFog.decode("")),
                    NPStringFog.decode(""));
        }
    }

    /**
     * Deletes four named files and then the directory. The directory delete succeeds only once it
     * is empty. Only the first file's result is logged.
     */
    private static void clearFiles(Context context) {
        try {
            File dir = ChecksumFileReader.resolveFile(context, NPStringFog.decode(""));
            boolean deleted = deleteFile(new File(dir, NPStringFog.decode("")));
            deleteFile(new File(dir, NPStringFog.decode("")));
            deleteFile(new File(dir, NPStringFog.decode("")));
            deleteFile(new File(dir, NPStringFog.decode("")));
            dir.delete();
            SdkLogger.debug(NPStringFog.decode(""), NPStringFog.decode("") + deleted);
        } catch (Throwable throwable) {
            ErrorLogger.logThrowable(throwable, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * Double-checked locking: the fast path reads the volatile field without the lock, and the
     * null check is repeated inside it. The reader and its error callback use the application
     * context when it is non-null, and otherwise the given context.
     */
    private static ChecksumFileReader getStore(final Context context) {
        ChecksumFileReader current = store;
        if (current != null) {
            return current;
        }
        synchronized (StateManager.class) {
            if (store == null) {
                Context appContext = context.getApplicationContext();
                Context resolved = context;
                if (appContext != null) {
                    resolved = appContext;
                }
                final Context reportContext = resolved;
                store = new ChecksumFileReader(
                        ChecksumFileReader.resolveFile(resolved, NPStringFog.decode("")),
                        NPStringFog.decode(""),
                        new ChecksumFileReader.ErrorReporter() {
                            // Forwards each reader error to EventReporter under a fixed event
                            // name, using the context captured when the reader was built.
                            public void onReport(String phase, String message, long value, String data) {
                                EventReporter.report(reportContext, NPStringFog.decode(""), phase, message, value, data);
                            }
                        });
            }
            return store;
        }
    }
}
