/*
 * Reports ConfigStore entries 1900, 1901 and 1013 as a single encrypted value. onToggle collects
 * the non-empty entries into JSON and stops if neither 1900 nor 1901 is set. When the flag is
 * false, it also stops if the hash of that JSON matches the hash saved in PrefsStore. The JSON
 * text is encrypted with CipherUtil.encryptString and CipherConfig.encryptionKey, wrapped in a
 * one-field object, passed to SessionConfig.addReportFields, and the run is recorded by saveTime.
 */
package cn.jiguang.commons.report;

import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public final class EncryptedIdReporter
        extends BaseTask {
    @Override
    public final String getTaskKey() {
        return NPStringFog.decode("");
    }

    private EncryptedIdReporter() {
    }

    // Used by the holder to create the single instance.
    public EncryptedIdReporter(byte unused) {
        this();
    }

    public static EncryptedIdReporter getInstance() {
        return EncryptedIdReporterHolder.getInstance();
    }

    @Override
    public final void onToggle(boolean paramBoolean) {
        String str1 = NPStringFog.decode("");
        String str2 = NPStringFog.decode("");
        try {
            JSONObject localJSONObject = new JSONObject();
            String str3 = ConfigStore.getInstance().getString(1900, paramBoolean);
            String str4 = ConfigStore.getInstance().getString(1901, paramBoolean);
            String str5;
            if ((TextUtils.isEmpty(str3)) && (TextUtils.isEmpty(str4))) {
                str5 = NPStringFog.decode("");
                Logger2.debug(str2, str5);
                return;
            }
            if (!TextUtils.isEmpty(str3)) {
                localJSONObject.put(NPStringFog.decode(""), str3);
            }
            if (!TextUtils.isEmpty(str4)) {
                localJSONObject.put(NPStringFog.decode(""), str4);
            }
            // Entry 1013 is always read with false, while the other entries follow the flag. It is
            // added only when non-empty and cannot trigger a report by itself.
            String str6 = ConfigStore.getInstance().getString(1013, false);
            if (!TextUtils.isEmpty(str6)) {
                localJSONObject.put(NPStringFog.decode(""), str6);
            }
            // With true, the hash comparison is skipped and the stored hash is not updated, so a
            // later call with false compares against the hash from the last call made with false.
            if (!paramBoolean) {
                String str8 = HashUtils.hashStringToHex(localJSONObject.toString());
                if (TextUtils.equals(str8, PrefsStore.getInstance().getString(str1, ""))) {
                    str5 = NPStringFog.decode("");
                    Logger2.debug(str2, str5);
                    return;
                }
                PrefsStore.getInstance().putString2(str1, str8);
            }
            String str7 = CipherUtil.encryptString(localJSONObject.toString(), CipherConfig.encryptionKey);
            // An empty cipher result stops the report without saveTime, while a hash saved above
            // stays stored.
            if (TextUtils.isEmpty(str7)) {
                Logger2.warnMessage(str2, NPStringFog.decode(""));
                return;
            }
            JSONObject localJSONObject2 = new JSONObject();
            localJSONObject2.put(NPStringFog.decode(""), str7);
            Logger2.debug(str2, NPStringFog.decode(""));
            SessionConfig.getInstance().addReportFields(localJSONObject2, NPStringFog.decode(""));
            if (!TextUtils.isEmpty(str3)) {
                Logger2.debugWithPrefix(NPStringFog.decode(""), NPStringFog.decode(""));
            }
            saveTime(str2);
            return;
        } catch (Throwable localThrowable) {
            Logger2.warnMessage(str2, new StringBuilder(NPStringFog.decode("")).append(localThrowable.getMessage()).toString());
        }
    }
}
