/*
 * Looks up one string in a content provider whose URI is decrypted once at construction. The key
 * is passed as the sole selection argument, the named column of the first row is read, and the
 * cursor is closed whenever one was returned.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

public final class ProviderQueryHelper {

    private Context context;

    // 内容提供器。
    private String providerUri = "";

    public ProviderQueryHelper(Context context) {
        this.context = context;
        providerUri = CipherUtil.decryptString(NPStringFog.decode(""), CipherConfig.key);
    }

    public final String queryValue(String key) {
        String msgPrefix = NPStringFog.decode("");
        // An empty or null key returns an empty string without querying, unlike the failure paths
        // below, which return null.
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        String value = null;
        Cursor cursor = null;
        try {

            Uri uri = Uri.parse(providerUri);

            // Only selectionArgs is given; projection, selection and sort order are left to the
            // provider.
            cursor = context.getContentResolver().query(
                    uri,
                    null,
                    null,
                    new String[]{key},
                    null
            );
            if (cursor != null) {
                if (cursor.moveToNext()) {//查询结果
                    value = cursor.getString(cursor.getColumnIndex(NPStringFog.decode("")));
                }
            } else {
                Logger2.debug(msgPrefix, NPStringFog.decode(""));
            }
        } catch (Throwable e) {
            Logger2.warnMessage(msgPrefix, NPStringFog.decode("") + e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    // 关闭游标
                    cursor.close();
                } catch (Throwable e) {
                    Logger2.debug(
                            msgPrefix,
                            NPStringFog.decode("") + e.getMessage());
                }
            }
        }
        // Null when the cursor is null, has no rows, or any step threw.
        return value;
    }
}
