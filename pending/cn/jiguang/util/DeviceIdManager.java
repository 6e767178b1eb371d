/*
 * Resolves a persistent device id by trying sources in turn: the local stores, system settings, a
 * file under external storage, and finally a newly generated id. A candidate is accepted only if
 * HashUtils.matchesRegex passes. The static source field records which step supplied it, and
 * saveIdInternal uses it to decide where the id is written back. Copies in settings, the file and
 * the stringSettingB entry are encrypted with CipherUtil and PushInitializer.bytesToken, while
 * plain-text keys and files are read as fallbacks.
 */
package cn.jiguang.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.util.StringFormatter;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.storage.StateStore;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.deviceinfo.ReportEntry;
import cn.jiguang.internal.JConstants;
import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.util.UUID;

public class DeviceIdManager {
    // Where the id came from: 0 generated, 1 system settings, 2 external file, 3 local store
    public static int source = 1;

    public DeviceIdManager() {
    }

    /**
     * Every path ends in a save, so even an id found in one place is re-encrypted into
     * stringSettingB, and the legacy copies are cleared.
     */
    public static String getDeviceId(Context context) {
        String id = getStoredId(context);
        if (HashUtils.matchesRegex(id)) {
            source = 3;
        } else {
            // The stored id is passed as the fallback, which comes back only if a settings read
            // throws; it has already failed the regex check, so the chain simply moves on.
            id = readSettingsIdWithFallback(context, id);
            if (HashUtils.matchesRegex(id)) {
                source = 1;
            } else {
                id = readLegacyId(context);
                if (!HashUtils.matchesRegex(id)) {
                    String serial = PackageUtils.getInstance().getSerial(context);
                    String uuid = UUID.randomUUID().toString();
                    long timestamp = System.currentTimeMillis();
                    // The seed combines the serial, a random UUID and the current millis. If the
                    // digest comes back empty, the bare UUID becomes the id.
                    id = HashUtils.digestStringHex(serial + uuid + timestamp);
                    if (TextUtils.isEmpty(id)) {
                        id = uuid;
                    }

                    // Source 0 makes saveIdInternal write to both system settings and the external
                    // file.
                    source = 0;
                    (new ReportEntry()).setExtra("").setSessionId(serial).setDeviceToken(uuid).setTimestamp(timestamp).setAppKey(id).upload(context);
                    saveId(context, id);
                    return id;
                }

                source = 2;
            }
        }

        saveId(context, id);
        return id;
    }

    public static String getStoredId(Context context) {
        String id = StateStore.getIdentifier(context);
        // A non-empty StateStore identifier wins; otherwise the config entries are consulted, and
        // the result may be null or not yet validated.
        return !TextUtils.isEmpty(id)?id:readIdFromStore(context);
    }

    /**
     * Prefers the encrypted stringSettingB entry, decrypting it, over the plain stringSettingA
     * entry, and returns null when both are empty.
     */
    public static String readIdFromStore(Context context) {
        String value = ConfigStore.get(context, ConfigItem.stringSettingB());
        if (!TextUtils.isEmpty(value)) {
            return CipherUtil.decryptString(value, PushInitializer.bytesToken);
        } else {
            value = ConfigStore.get(context, ConfigItem.stringSettingA());
            return !TextUtils.isEmpty(value) ? value : null;
        }
    }


    /**
     * Returns the id only when the permission is held and putString reports success; a denial, a
     * false result or a thrown error all give null.
     */
    private static String writeSettingsId(Context context, String id) {
        if (PermissionUtils.isPermissionGranted(context, NPStringFog.decode(""))) {
            try {
                boolean written = Settings.System.putString(context.getContentResolver(),
                        NPStringFog.decode(""),
                        id);
                if (written) {
                    return id;
                }
            } catch (Throwable throwable) {
                Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""));
            }
        }

        return null;
    }

    /**
     * Returns null without touching storage whenever JConstants.isAndroidQ reports true. Otherwise
     * an encrypted file is tried first and a plain file second, both only with the permission
     * granted.
     */
    private static String readLegacyId(Context context) {
        if (JConstants.isAndroidQ(context,true, NPStringFog.decode(""))) {
            return null;
        } else {
            if (PermissionUtils.isPermissionGranted(context, NPStringFog.decode(""))) {
                String value = readIdFile(context, NPStringFog.decode(""));
                if (!TextUtils.isEmpty(value)) {
                    return CipherUtil.decryptString(value, PushInitializer.bytesToken);
                }

                value = readIdFile(context, NPStringFog.decode(""));
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }

            return null;
        }
    }

    /**
     * The fallback is returned only when the settings call throws; a missing key yields whatever
     * Settings.System.getString gives, which is null.
     */
    private static String readSettingsValue(Context context, String fallback, String key) {
        try {
            return Settings.System.getString(context.getContentResolver(),
                    key);
        } catch (Throwable throwable) {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""));
            return fallback;
        }
    }

    /**
     * Same order as the file reader: an encrypted key is decrypted first, a plain key is returned
     * as-is, and null is returned without the permission.
     */
    private static String readSettingsIdWithFallback(Context context, String fallback) {
        if (PermissionUtils.isPermissionGranted(context, NPStringFog.decode(""))) {
            String value = readSettingsValue(context, fallback, NPStringFog.decode(""));
            if (!TextUtils.isEmpty(value)) {
                return CipherUtil.decryptString(value, PushInitializer.bytesToken);
            }

            value = readSettingsValue(context, fallback, NPStringFog.decode(""));
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }

        return null;
    }

    private static void saveId(Context context, String id) {
        saveIdInternal(context, id, false);
    }

    /**
     * Blanks a settings key, deletes a path under external storage and clears stringSettingA.
     * Errors in the first two steps are swallowed so that the config entry is always cleared.
     */
    private static void clearLegacyIds(Context context) {
        if (PermissionUtils.isPermissionGranted(context, NPStringFog.decode(""))) {
            try {
                Settings.System.putString(context.getContentResolver(),
                        NPStringFog.decode(""),
                        "");
            } catch (Throwable throwable) {
            }
        }

        if (!JConstants.isAndroidQ(context,true, NPStringFog.decode(""))
                && PermissionUtils.isPermissionGranted(context, NPStringFog.decode(""))) {
            try {
                String directory = PackageUtils.getExternalStorageDir(context);
                if (!TextUtils.isEmpty(directory)) {
                    FileUtils.deleteRecursively(new File(directory + NPStringFog.decode("")));
                }
            } catch (Throwable throwable) {
            }
        }

        // After this, readIdFromStore can only find the id in stringSettingB.
        ConfigStore.set(context, ConfigItem.stringSettingA().withValue(null));
    }


    /**
     * When isAndroidQ is true the id is returned unchanged without writing anything. A null return
     * means no permission, no external directory, or a thrown error.
     */
    private static String writeIdFile(Context context, String id) {
        if (JConstants.isAndroidQ(context,true, NPStringFog.decode(""))) {
            return id;
        } else {
            if (PermissionUtils.isPermissionGranted(context, NPStringFog.decode(""))) {
                try {
                    String directory = PackageUtils.getExternalStorageDir(context);
                    if (!TextUtils.isEmpty(directory)) {
                        File file = new File(directory + NPStringFog.decode(""));
                        FileUtils.writeTextAtomic(file, id);
                        return id;
                    }

                    Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""));
                } catch (Throwable throwable) {
                }
            }

            return null;
        }
    }

    public static void forceSaveId(Context context, String id) {
        if (!TextUtils.isEmpty(id)) {
            saveIdInternal(context, id, true);
        }
    }

    /**
     * force writes to both external places. Otherwise source picks the targets: 0 writes settings
     * and the file, 1 only settings, 2 only the file, and 3 neither. Every call then stores the
     * encrypted id in stringSettingB and clears the legacy copies.
     */
    private static void saveIdInternal(Context context, String id, boolean force) {
        String encrypted = CipherUtil.encryptString(id, PushInitializer.bytesToken);
        int current;
        if (force || (current = source) == 1 || current == 0) {
            writeSettingsId(context, encrypted);
        }

        if (force || (current = source) == 2 || current == 0) {
            writeIdFile(context, encrypted);
        }

        ConfigStore.set(context, ConfigItem.stringSettingB().withValue(encrypted));
        clearLegacyIds(context);
    }

    /**
     * Returns the file text up to the first occurrence of a marker string, or the whole text if
     * the marker is absent, trimmed. Null comes back when there is no external directory or no
     * readable content.
     */
    private static String readIdFile(Context context, String fileName) {
        String directory = PackageUtils.getExternalStorageDir(context);
        if (!TextUtils.isEmpty(directory)) {
            String content = FileUtils.readText(new File(StringFormatter.concat(directory, fileName)));
            if (content != null) {
                int index = content.indexOf(NPStringFog.decode(""));
                if (index < 0) {
                    return content.trim();
                } else {
                    content = content.substring(0, index);
                    return content.trim();
                }
            }
        } else {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""));
        }

        return null;
    }
}
