/*
 * Produces random identifiers and a device id that persists across runs. getDeviceId checks a
 * static cache first, then DeviceHelper's preferences, and only when both are empty does it hash a
 * random seed and store the result in both.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.security.MessageDigest;
import java.util.UUID;
import java.util.regex.Pattern;

public abstract class IdGenerator {
    public static final Pattern idPattern = Pattern.compile(NPStringFog.decode(""));

    /**
     * Feeds a random UUID plus the current time and Math.random() into the MD5-based
     * UUID.nameUUIDFromBytes. If encoding fails, the random UUID is kept. One fixed substring is
     * then removed from the text.
     */
    public static String generateUuid() {
        String uuid = UUID.randomUUID().toString();

        try {
            uuid = UUID.nameUUIDFromBytes((uuid + System.currentTimeMillis() + Math.random()).getBytes(NPStringFog.decode("")))
                    .toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return !TextUtils.isEmpty(uuid) ? uuid.replace(NPStringFog.decode(""), "") : uuid;
    }

    public static String cachedDeviceId = "";

    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(cachedDeviceId)) {
            String key = NPStringFog.decode("");
            cachedDeviceId = DeviceHelper.getStringPref(context, key, "");
            if (TextUtils.isEmpty(cachedDeviceId)) {
                String deviceId = NPStringFog.decode("");
                String seed = UUID.randomUUID().toString() + deviceId;
                char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
                String hash = null;

                try {
                    byte[] seedBytes = seed.getBytes();
                    MessageDigest digest = MessageDigest.getInstance(NPStringFog.decode(""));
                    digest.update(seedBytes);
                    byte[] digestBytes = digest.digest();
                    char[] hexChars = new char[digestBytes.length * 2];
                    int position = 0;
                    for (byte value : digestBytes) {
                        // value is sign-extended to int, so the mask is needed. For byte -93
                        // (0xA3), >>> 4 gives 0x0FFFFFFA, which masks to 10 ('a'), and the low
                        // nibble 3 completes "a3".
                        hexChars[position++] = hexDigits[value >>> 4 & 0xf];
                        hexChars[position++] = hexDigits[value & 0xf];
                    }
                    hash = new String(hexChars);
                } catch (Exception e) {
                    // keep the fixed fallback id
                }

                // If hashing fails, the fixed string becomes the id. It is cached in memory either
                // way but saved only when it is non-empty and context is non-null.
                if (!TextUtils.isEmpty(hash)) {
                    deviceId = hash;
                }

                cachedDeviceId = deviceId;
                if (!TextUtils.isEmpty(deviceId) && context != null) {
                    DeviceHelper.putStringPref(context, key, deviceId);
                }
            }
        }

        return cachedDeviceId;
    }
}
