/*
 * Fetches one string from a remote endpoint and keeps it for the life of the instance. getAppInfo
 * returns the cached value if there is one; otherwise it calls requestAppInfo, which needs a push
 * id and a positive first timestamp, builds a JSON body from them plus the app label, version
 * name, a stored preference and the package name, and posts it through HttpHelper. On a 200
 * status, parseResponse decodes the reply and reads one field, and that value becomes the cache.
 * onToggle separately copies two ConfigStore entries into the SessionConfig report fields and then
 * calls saveTime.
 */
package cn.jiguang.commons.report;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoReporter
        extends BaseTask {
    @Override
    public final String getTaskKey() {
        return NPStringFog.decode("");
    }

    public static String sharedValue = "";
    private static final String
            logTag = ByteDecoder.decode(new byte[]{});
    /**
     * Holds the parsed result of the first 200 response; null means nothing cached yet, so a parse
     * that yields null leaves the next getAppInfo call to send the request again.
     */
    private AtomicReference<String> cachedResult = new AtomicReference<>(null);

    /**
     * On each early exit this returns the default HttpResponse2 built below instead of null, so
     * getAppInfo can read getStatusCode on the result directly.
     */
    private HttpResponse2 requestAppInfo() {
        String str1 = NPStringFog.decode("");
        HttpResponse2 localHttpResponse2 = new HttpResponse2();
        try {
            SessionConfig localSessionConfig = SessionConfig.getInstance();
            String str2 = SessionConfig.getPushId();
            long l = localSessionConfig.getFirstTimestamp();
            if (TextUtils.isEmpty(str2)) {
                Logger2.warnMessage(str1, NPStringFog.decode(""));
                return localHttpResponse2;
            }
            // A timestamp of zero or less stops the request; otherwise the same value goes into
            // the body and, encoded by SessionConfig.encodeBase64, into a header.
            if (l <= 0L) {
                Logger2.warnMessage(str1, NPStringFog.decode(""));
                return localHttpResponse2;
            }
            if ((!FrequencyLimiter.getInstance().allow(1035, false)) || (NetworkUtils.hasIpv6Address())) {
                String str3 = PackageUtils2.getAppLabel();
                PackageInfo localPackageInfo = PackageUtils2.getCurrentPackageInfo();
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put(NPStringFog.decode(""), str2);
                localJSONObject.put(NPStringFog.decode(""), l);
                localJSONObject.put(NPStringFog.decode(""), str3);
                // The version name falls back to an empty string when no PackageInfo is returned.
                localJSONObject.put(NPStringFog.decode(""), localPackageInfo == null ? "" : localPackageInfo.versionName);
                String str4 = NPStringFog.decode("");
                SessionConfig.getInstance();
                localJSONObject.put(str4, PrefsStore.getInstance().getString(NPStringFog.decode(""), ""));
                localJSONObject.put(NPStringFog.decode(""), localPackageInfo.packageName);
                String str5 = logTag;
                Logger2.debug(str1, new StringBuilder(NPStringFog.decode("")).append(str5).append(NPStringFog.decode("")).append(localJSONObject).toString());
                HttpRequest2 localHttpRequest2 = new HttpRequest2(str5);
                localHttpRequest2.putHeader(NPStringFog.decode(""), NPStringFog.decode(""));
                localHttpRequest2.putHeader(NPStringFog.decode(""), NPStringFog.decode(""));
                localHttpRequest2.putHeader(NPStringFog.decode(""), NPStringFog.decode(""));
                localHttpRequest2.putHeader(NPStringFog.decode(""), SessionConfig.encodeBase64(l));
                // The push id is sent twice: as a body field above and as this header.
                localHttpRequest2.putHeader(NPStringFog.decode(""), str2);
                // The body is the JSON text passed through DataUtil.encodeString with true, the
                // counterpart of the decodeString call with true in parseResponse.
                localHttpRequest2.setBody(DataUtil.encodeString(localJSONObject.toString(), true));
                localHttpResponse2 = HttpHelper.execute(localHttpRequest2);
                int i = localHttpResponse2.getStatusCode();
                Logger2.debug(str1, new StringBuilder(NPStringFog.decode("")).append(i).toString());
                if (200 == i) {
                    String str6 = localHttpResponse2.getMessage();
                    Logger2.debug(str1, new StringBuilder(NPStringFog.decode("")).append(i).toString());
                    TextUtils.isEmpty(str6);
                }
            }
            return localHttpResponse2;
        } catch (Throwable localThrowable) {
            cn.jiguang.log.ErrorLogger.D(localThrowable, new StringBuilder(NPStringFog.decode("")), str1);
        }
        return localHttpResponse2;
    }

    public static AppInfoReporter getInstance() {
        return AppInfoReporterHolder.getInstance();
    }

    /**
     * Decodes the message with DataUtil.decodeString, parses it as JSON and returns one field, or
     * an empty string if that field is absent; it returns null only when the text is not valid
     * JSON, and any other exception propagates to the catch in getAppInfo.
     */
    private static String parseResponse(HttpResponse2 paramHttpResponse2) {
        String str = NPStringFog.decode("");
        try {
            String str1 = DataUtil.decodeString(paramHttpResponse2.getMessage(), true);
            Logger2.debug(str, new StringBuilder(NPStringFog.decode("")).append(str1).toString());
            JSONObject localJSONObject = new JSONObject(str1);
            return localJSONObject.optString(NPStringFog.decode(""), "");
        } catch (JSONException localJSONException) {
            Logger2.warnMessage(str, new StringBuilder(NPStringFog.decode("")).append(localJSONException.getMessage()).toString());
        }
        return null;
    }

    @Override
    public final void onToggle(boolean paramBoolean) {
        String str = NPStringFog.decode("");
        try {
            String str1 = ConfigStore.getInstance().getString(2800, paramBoolean);
            String str2 = ConfigStore.getInstance().getString(2801, paramBoolean);
            Logger2.debug(str, new StringBuilder(NPStringFog.decode("")).append(str1).append(NPStringFog.decode("")).append(str2).toString());
            if ((TextUtils.isEmpty(str1)) && (TextUtils.isEmpty(str2))) {
                Logger2.debug(str, NPStringFog.decode(""));
                return;
            }
            try {
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put(NPStringFog.decode(""), TextUtils.isEmpty(str1) ? "" : str1);
                if (!TextUtils.isEmpty(str2)) {
                    localJSONObject.put(NPStringFog.decode(""), str2);
                }
                SessionConfig.getInstance().addReportFields(localJSONObject, NPStringFog.decode(""));
                Logger2.debug(str, NPStringFog.decode(""));
            } catch (JSONException localJSONException) {
                Logger2.warnMessage(str, new StringBuilder(NPStringFog.decode("")).append(localJSONException.getMessage()).toString());
            }
            saveTime(str);
        } catch (Throwable localThrowable) {
            Logger2.warnMessage(str, new StringBuilder(NPStringFog.decode("")).append(localThrowable.getMessage()).toString());
        }
    }

    /**
     * Only a 200 status caches and returns a value. Any other status, or a thrown error, returns
     * null and leaves the cache unchanged.
     */
    public final String getAppInfo() {
        try {
            if (this.cachedResult.get() != null) {
                return this.cachedResult.get();
            }
            HttpResponse2 localHttpResponse2 = requestAppInfo();
            if (localHttpResponse2.getStatusCode() == 200) {
                String str = parseResponse(localHttpResponse2);
                this.cachedResult.set(str);
                return str;
            }
        } catch (Throwable localThrowable) {
            cn.jiguang.log.ErrorLogger.D(localThrowable, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
        return null;
    }
}
