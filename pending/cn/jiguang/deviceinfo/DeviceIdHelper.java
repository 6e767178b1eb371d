/*
 * Produces a device identifier that persists, cached Base64-encoded in ConfigStore, with fallbacks
 * when the cached value fails isValidId. getDeviceId tries the cache first and then calls
 * resolveId. resolveId prefers DeviceInfo.extraTwo, then DeviceInfo.deviceId, then loadDeviceId.
 * loadDeviceId reads stored settings, an id file on external storage or a random UUID. Whatever it
 * creates is written back, so later calls return the same value.
 */
package cn.jiguang.deviceinfo;

import app.util.StringFormatter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.ApkFileUtils;
import cn.jiguang.util.FileUtils;
import cn.jiguang.util.PackageUtils;
import cn.jiguang.util.PermissionUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceIdHelper {

    /**
     * Holds prefixes that mark an id as unusable; isValidId rejects any id starting with one of
     * them, such as the all-zero string.
     */
    private static List<String> invalidIds = new ArrayList();

    static {
        invalidIds.add(NPStringFog.decode(""));
        invalidIds.add(NPStringFog.decode(""));
        invalidIds.add("00000000000000");
        invalidIds.add(NPStringFog.decode(""));
    }

    public static String getDeviceId(Context context) {
        ConfigItem item = ConfigItem.stringPrefixedC();
        String deviceId = ConfigStore.getStored(context, item);

        // The stored value is Base64 with NO_WRAP, which matches the encoding used when it is
        // saved below.
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = new String(Base64.decode(deviceId, Base64.NO_WRAP));
        }

        if (!isValidId(deviceId)) {
            deviceId = resolveId(context);
            // An empty result is not stored, so the next call runs the whole resolution again.
            if (!TextUtils.isEmpty(deviceId)) {
                ConfigStore.putItems(context,
                    (ConfigItem)ConfigItem.stringPrefixedC()
                        .withValue(Base64.encodeToString(deviceId.getBytes(), Base64.NO_WRAP)));
            }
        }

        return deviceId;
    }

    /**
     * An id is valid when it passes ApkFileUtils.matchesRegex, has at least 10 characters and
     * starts with none of invalidIds. "00000000000000123" is long enough but fails on the prefix.
     */
    private static boolean isValidId(String deviceId) {
        if (!ApkFileUtils.matchesRegex(deviceId)) {
            return false;
        } else if (deviceId.length() < 10) {
            return false;
        } else {
            Iterator iterator = invalidIds.iterator();

            String invalidStr;
            // Returns true once every prefix has been checked, and false at the first prefix the
            // id starts with.
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                invalidStr = (String)iterator.next();
            } while (!deviceId.startsWith(invalidStr));

            return false;
        }
    }

    private static String resolveId(Context context) {
        try {
            String id = DeviceInfo.getInstance(context).extraTwo;
            if (isValidId(id)) {
                return id;
            } else {
                id = DeviceInfo.getInstance(context).deviceId;
                // Rejects the channel value also when its lower-case form equals one fixed string.
                if (isValidId(id) && !NPStringFog.decode("").equals(id.toLowerCase(Locale.getDefault()))) {
                    return id;
                } else {
                    String deviceId = getFallbackId(context);
                    return isValidId(deviceId) ? deviceId : "";
                }
            }
        } catch (Exception e) {
            Logger2.errorWithThrowable(NPStringFog.decode("") , "", e);
            String id = loadDeviceId(context);
            if (isValidId(id)) {
                return id;
            } else {
                return "";
            }
        }
    }

    private static String getFallbackId(Context context) {
        String deviceId = loadDeviceId(context);
        // Replaces a null id with a fixed string before resolveId validates it.
        return deviceId == null ? NPStringFog.decode("") : deviceId;
    }

    /**
     * Sources are tried in this order. A non-blank value in setting O is used first. Otherwise,
     * when external storage is available, a non-empty item D is returned. If item D is empty, the
     * id file is used when both permissions are granted, else the stored or new UUID. Without
     * external storage the method goes straight to the UUID.
     */
    private static String loadDeviceId(Context context) {
        Logger2.debug(NPStringFog.decode("") , NPStringFog.decode(""));

        String appDeviceId = ConfigStore.getStoredRaw(context, ConfigItem.stringSettingO());
        if (!ApkFileUtils.isNullOrBlank(appDeviceId)) {
            return appDeviceId;
        } else {
            if (PackageUtils.isExternalStorageAvailable()) {
                appDeviceId = ConfigStore.getStored(context, ConfigItem.stringPrefixedD());
                if (TextUtils.isEmpty(appDeviceId)) {
                    if (PermissionUtils.isPermissionGranted(context,
                            NPStringFog.decode("")) && PermissionUtils
                            .isPermissionGranted(context, NPStringFog.decode(""))) {
                        appDeviceId = generateOrReadFile(context);
                    } else {
                        appDeviceId = getOrCreateUuid(context);
                    }
                }
            } else {
                appDeviceId = getOrCreateUuid(context);
            }

            return appDeviceId;
        }
    }

    private static String generateOrReadFile(Context context) {
        File file = null;
        String path = getFilePath(context);
        if (!ApkFileUtils.isNullOrBlank(path)) {
            file = new File(path);
        }

        // Copies text already in the file into item D, so later calls find it without reading the
        // file.
        String deviceId = FileUtils.readText(file);
        if (!TextUtils.isEmpty(deviceId)) {
            ConfigStore.putItems(context, (ConfigItem)ConfigItem.stringPrefixedD().withValue(deviceId));
            Logger2.info(NPStringFog.decode("") , NPStringFog.decode("") + deviceId);
            return deviceId;
        } else {
            // Builds a new id as a name-based UUID from the current time in milliseconds, passed
            // through ApkFileUtils.digestStringToHex. The id is then saved to both item D and the
            // file.
            UUID uuid = UUID.nameUUIDFromBytes((System.currentTimeMillis() + "").getBytes());
            deviceId = uuid.toString();
            deviceId = ApkFileUtils.digestStringToHex(deviceId);
            ConfigStore.putItems(context, (ConfigItem)ConfigItem.stringPrefixedD().withValue(deviceId));
            FileUtils.writeTextAtomic(file, deviceId);
            return deviceId;
        }
    }

    private static String getFilePath(Context context) {
        String path = PackageUtils.getExternalStorageDir(context);
        // Returns null when there is no external directory, and generateOrReadFile then works with
        // a null File.
        return TextUtils.isEmpty(path) ? null : StringFormatter.format(path, NPStringFog.decode(""));
    }

    /**
     * Creates a random UUID only when setting O is null and saves it there. A stored blank value
     * is returned as it is.
     */
    private static String getOrCreateUuid(Context context) {
        ConfigItem<String> item = ConfigItem.stringSettingO();
        String id = ConfigStore.getStoredRaw(context, item);
        if (id == null) {
            id = UUID.randomUUID().toString();
            ConfigStore.putItems(context, (ConfigItem)item.withValue(id));
        }

        return id;
    }
}
