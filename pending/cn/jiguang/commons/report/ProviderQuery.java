/*
 * Runs a content-provider query for one column value and returns it, or null. The strategy number
 * picks the URI: 0 uses a fixed decrypted URI, while 1 and 2 each append the package argument to a
 * decrypted prefix of their own. Only the first row is read, and the cursor is closed whether the
 * query succeeded or failed.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quaronia.eqnqt.np.NPStringFog;

public final class ProviderQuery {
    private Context context;

    public ProviderQuery(Context context) {
        this.context = context;
    }

    public final String queryProviderColumn(int strategy, String pkg) {
        String closeErrorPrefix = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        String result = null;
        Cursor cursor = null;
        try {
            Uri uri;
            if (strategy == 0) {
                uri = Uri.parse(CipherUtil.decryptString(NPStringFog.decode(""), CipherConfig.key));
            } else if (strategy == 1) {
                uri = Uri.parse(CipherUtil.decryptString(NPStringFog.decode(""), CipherConfig.key) + pkg);
            } else if (strategy == 2) {
                uri = Uri.parse(CipherUtil.decryptString(NPStringFog.decode(""), CipherConfig.key) + pkg);
            } else {
                // Unknown strategies have no URI; the query below then fails and is logged
                uri = null;
            }
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // On a fresh cursor, moveToNext moves to the first row. An empty result leaves the
                // result null.
                if (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(NPStringFog.decode(""));
                    // A missing column makes getColumnIndex return -1, so getString throws; the
                    // catch handles it and the result stays null.
                    result = cursor.getString(columnIndex);
                }
            } else {
                Logger2.debug(tag, NPStringFog.decode(""));
            }
        } catch (Throwable th) {
            // A failure leaves the result null. If logging itself throws, the cursor is closed
            // here before the error propagates, because the close below would be skipped.
            try {
                Logger2.warnMessage(tag, NPStringFog.decode("") + th.getMessage());
            } catch (Throwable logError) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        Logger2.debug(tag, closeErrorPrefix + closeError.getMessage());
                    }
                }
                throw logError;
            }
        }
        // This close is reached both after success and after a failure that was logged.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e6) {
                Logger2.debug(tag, closeErrorPrefix + e6.getMessage());
            }
        }
        return result;
    }
}
