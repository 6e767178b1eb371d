/*
 * Holds a context and a provider URI that is parsed once from a decrypted string, and passes both
 * to ProviderIdReader2 on each read. readProviderId returns whatever the reader gives, which may
 * be null, and turns a thrown error into an empty string.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.net.Uri;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

public final class ProviderIdSource {
    private Context context;
    private Uri uri;

    public ProviderIdSource(Context context) {
        this.context = context;
        String uriString = CipherUtil.decryptString(NPStringFog.decode(""), CipherConfig.key);
        String tag = NPStringFog.decode("");
        Logger2.debug(tag, NPStringFog.decode("") + uriString);
        uri = Uri.parse(uriString);
    }

    public final String readProviderId() {
        try {
            return ProviderIdReader2.getProviderId(context, uri);
        } catch (Throwable th) {
            ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
            return "";
        }
    }
}
