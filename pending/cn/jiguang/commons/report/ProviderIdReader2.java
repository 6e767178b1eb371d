/*
 * Calls a content provider at a given URI with a decrypted method name and reads a string from the
 * bundle it returns. A result code of 0 returns one key's string after logging it. Any other code,
 * including a missing code read as -1, returns the string read on the final path. An empty method
 * name gives an empty string, and any exception is logged and gives null.
 */
package cn.jiguang.commons.report;

import android.annotation.TargetApi;
import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

public final class ProviderIdReader2 {
    @TargetApi(11)
    public static String getProviderId(Context c, Uri uri) {
        String tag = NPStringFog.decode("");
        try {
            String method = CipherUtil.decryptString(NPStringFog.decode(""), CipherConfig.key);
            if (TextUtils.isEmpty(method)){
                return "";
            }
            ContentProviderClient client = c.getContentResolver().acquireUnstableContentProviderClient(uri);
            BaseBundle res = client.call(method, null, null);
            client.close();
            // -1 is the default used when the bundle has no code under that key.
            int resCode = res.getInt(NPStringFog.decode(""), -1);
            if (resCode == 0) {
                String value = res.getString(NPStringFog.decode(""));
                Logger2.debug(tag, NPStringFog.decode("") + value);
                return value;
            }
            return res.getString(NPStringFog.decode(""));
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder(NPStringFog.decode("")), tag);
            return null;
        }
    }
}
