/*
 * Stores strings in one SharedPreferences file, encrypting values with AesUtils under fixed key
 * and IV constants. Each entry's key joins KEY_PREFIX, the caller's key, a separator and the int
 * type, so the same key under different types stays separate. The preferences handle is cached in
 * a static field on first use by either method. When track is set, putString also reports progress
 * through ActionReporter, using the version from RemoteFileCache.
 */
package cn.jiguang.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.cache2.RemoteFileCache;
import cn.jiguang.codec.StringCodec;
import cn.jiguang.dy.ActionReporter;
import cn.jiguang.logger.Logger2;
import cn.jiguang.r.StatusCode;

/**
 * SharedPreferences storage utility
 */
public class PrefsStore {

    public static final String PREFS_NAME = StringCodec.decode(new byte[]{});
    public static final String KEY_PREFIX = StringCodec.decode(new byte[]{});
    public static final String CIPHER_KEY = StringCodec.decode(new byte[]{});
    public static final String CIPHER_IV = StringCodec.decode(new byte[]{});
    public static final String ALT_KEY = StringCodec.decode(new byte[]{});

    /**
     * Set by whichever method runs first and reused afterwards, so the Context passed to later
     * calls is not used to reopen the file.
     */
    private static SharedPreferences prefs;

    /**
     * 从SP中获取相应key的value值
     */
    public static String getString(Context context, int type, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        // A missing entry reads as the empty string, which is returned without decryption.
        String value = prefs.getString(KEY_PREFIX + key + NPStringFog.decode("") + type, "");
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + value);

        if (!"".equals(value)) {
            try {
                // If decryption fails, the stored string is returned unchanged.
                byte[] decrypted = AesUtils.decryptBytes(value, CIPHER_KEY, CIPHER_IV);
                value = new String(decrypted);
            } catch (Exception e) {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            }
        }
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + value);
        return value;
    }

    /**
     * 向SP中写入相应key的value
     */
    public static void putString(Context context, int type, String key, String value, boolean track) {
        String tag = NPStringFog.decode("");
        String encryptTag = NPStringFog.decode("");
        String plainTag = NPStringFog.decode("");

        int version = 0;
        // With track false, no version is fetched, nothing is reported and version stays 0.
        if (track) {
            version = RemoteFileCache.getInstance().getVersion(context, type);//取版本号
            ActionReporter.getInstance().report(context, type, version, StatusCode.CODE_2004, 0, null);
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        try {
            Logger2.debug(tag, plainTag + value);
            // If this fails, value keeps its plaintext and is still written below, so the raw
            // string is stored.
            value = AesUtils.encryptBase64(value.getBytes(), CIPHER_KEY, CIPHER_IV);
            Logger2.debug(tag, encryptTag + value);
        } catch (Throwable t) {
            Logger2.error(tag, NPStringFog.decode("") + t.getMessage());
            if (track) {
                ActionReporter.getInstance().report(context, type, version, StatusCode.CODE_2004, 2, t.getMessage());
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_PREFIX + key + NPStringFog.decode("") + type, value);
        // commit writes synchronously, so the value is on disk before the success reports run.
        editor.commit();
        if (track) {
            // These success reports are sent even after an encryption failure, following the
            // failure report above.
            ActionReporter.getInstance().report(context, type, version, StatusCode.CODE_2004, 1, null);
            ActionReporter.getInstance().report(context, type, version, StatusCode.CODE_2000, 1, null);
        }
    }

}
