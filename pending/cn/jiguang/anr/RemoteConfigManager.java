/*
 * Fetches the SDK's remote configuration over HTTPS, stores the returned flags and limits in
 * ConfigStore, and switches crash reporting and ANR monitoring on or off to match them. init
 * decides whether the stored copy is older than 24 hours; if so scheduleUpdate submits a
 * background task that calls fetchRemoteConfig, writes every setting and then runs applyState,
 * otherwise applyState runs at once from the stored values. fetchRemoteConfig tries each host in
 * hostList in turn, AES-encrypting the JSON request with a per-request IV. signRequest adds
 * timestamp, signature and HMAC headers. The static sdkEnabled, requesting and initialized flags
 * are shared by all of these paths.
 */
package cn.jiguang.anr;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.bridge.ActionDispatcher;
import cn.jiguang.bridge.AppInfoHelper;
import cn.jiguang.cache.ReportCache;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;
import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;
import cn.jiguang.net.ProtocolClient;
import cn.jiguang.report.ActionManager2;
import cn.jiguang.report.CounterReporter;
import cn.jiguang.report.ReportManager;
import cn.jiguang.report.TrafficStats;
import cn.jiguang.report4.RequestSender;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.CipherUtil;
import cn.jiguang.util.HashUtils;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.PackageUtils;
import cn.jiguang.util.StringDecoder;
import cn.jiguang.task.BaseTask;
import cn.jiguang.task.TaskExecutor;

import app.util.StringFormatter;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * All members are static, so the flags and host list below are shared by every caller in the
 * process.
 */
public class RemoteConfigManager {

    private static final String primaryHost = StringDecoder.decode(new byte[]{});

    private static final String backupHost = StringDecoder.decode(new byte[]{});
    /**
     * Cached result of the stored flagSettingJ; set by init, loadSdkEnabled and each successful
     * fetch, and read by applyState through loadSdkEnabled.
     */
    private static AtomicBoolean sdkEnabled = new AtomicBoolean(false);
    /**
     * Cleared at the start of fetchRemoteConfig and set again in its finally block, so it reads
     * true whenever no fetch is under way.
     */
    private static AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Makes loadSdkEnabled read ConfigStore at most once; later calls return the cached
     * sdkEnabled.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Hosts are tried in list order by fetchRemoteConfig. The static block runs after this field
     * initializer and the two host fields, so it can add both hosts to a list that already exists.
     */
    private static LinkedList<String> hostList = new LinkedList<>();

    /**
     * Symmetric key used both to encrypt the request body in signRequest and to decrypt the
     * response in fetchRemoteConfig.
     */
    public static final String transportKey = StringDecoder.decode(new byte[]{});
    public static final String configKey;
    public static final String hmacAlgorithm;

    /**
     * Runs an RSA decrypt with configKey. Any failure is logged and turns into null, and
     * signRequest treats null as a reason to abort the request.
     */
    public static String decryptConfig(String encrypted) {
        try {
            return CipherUtil.rsaDecrypt(encrypted, configKey, CipherUtil.RSA_TRANSFORMATION);
        } catch (Throwable err) {
            ErrorLogger.log(NPStringFog.decode(""), NPStringFog.decode(""), err);
        }
        return null;
    }

    /**
     * Always returns null.
     */
    public static Integer getErrorCode() {
        return null;
    }

    static {
        // Clearing first keeps the list at exactly two entries, primary then backup, before any
        // reordering.
        hostList.clear();
        hostList.add(primaryHost);
        hostList.add(backupHost);
        configKey = StringDecoder.decode(new byte[]{});
        hmacAlgorithm = StringDecoder.decode(new byte[]{});
    }

    public static AtomicBoolean getRequesting() {
        return requesting;
    }

    public static AtomicBoolean getSdkEnabled() {
        return sdkEnabled;
    }

    /**
     * Stops the ANR monitor when the secondary flag is off. A failure is logged instead of being
     * passed up, so applyState still reaches the crash handler registration.
     */
    private static void doSync() {
        try {
            AnrMonitor.stop();
        } catch (Throwable err) {
            ErrorLogger.logAppended(err, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }

    }

    /**
     * Fetches at most once per 24 hours unless forced. The fetch itself runs as a TaskExecutor
     * task, so this method returns before any setting has been written.
     */
    private static void scheduleUpdate(final Context context, boolean forceUpdate) {
        long currentTime = System.currentTimeMillis();
        // Time of the last successful fetch; it is written only when a fetch returned a config, so
        // failed attempts do not push back the next try.
        long scheduledAt = ConfigStore.get(context, ConfigItem.counterSettingT()).longValue();
        // Passed to the throttle helper; when it runs, it asks for a refresh again without
        // forcing.
        final Runnable retryTask = new Runnable() {
            @Override
            public void run() {
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                RemoteConfigManager.refreshConfig(context, false);
            }
        };

        // A true result means the throttle has taken over this call, and no fetch task is
        // submitted.
        if (ActionDispatcher.ThrottleLimiter.throttle(context, forceUpdate, currentTime, scheduledAt, 86400000L,NPStringFog.decode(""), retryTask)) return;


        BaseTask configFetcher = new BaseTask() {
            @Override
            public void execute() {
                JSONObject config = RemoteConfigManager.fetchRemoteConfig(context);
                // fetchRemoteConfig sets requesting to true in its finally block, so this branch
                // runs unless another fetch has cleared the flag in the meantime.
                if (RemoteConfigManager.getRequesting().get()) {
                    if (config != null) {
                        // The timestamp is written first, so a later exception in the settings
                        // below still counts this fetch toward the 24-hour window.
                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.counterSettingT().withValue(System.currentTimeMillis())});

                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.flagSettingJ().withValue(config.optBoolean(NPStringFog.decode(""), false))});
                        // Updates the in-memory flag to the same value just stored, so the
                        // applyState that follows sees the new value without rereading
                        // ConfigStore.
                        RemoteConfigManager.getSdkEnabled().set(config.optBoolean(NPStringFog.decode(""), false));

                        ActionManager2.getInstance().setEnabled(context, config.optBoolean(NPStringFog.decode(""), true));

                        // Nested optBoolean: the first key's value wins; when it is absent, the
                        // second key is used, and when both are absent the value is false.
                        ConfigStore.set(context, new ConfigItem[]{
                                ConfigItem.flagSettingR().withValue(
                                        config.optBoolean(NPStringFog.decode(""), config.optBoolean(NPStringFog.decode(""), false)))
                        });

                        // Push and report switches default to true, so a config without these keys
                        // leaves both enabled.
                        ProtocolClient.setPushEnabled(context, config.optBoolean(NPStringFog.decode(""), true));
                        ProtocolClient.setReportEnabled(context, config.optBoolean(NPStringFog.decode(""), true));

                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.flagSettingA().withValue(config.optBoolean(NPStringFog.decode(""), false))});
                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.flagSettingB().withValue(config.optBoolean(NPStringFog.decode(""), false))});
                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.flagSettingS().withValue(config.optBoolean(NPStringFog.decode(""), true))});
                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.flagSettingT().withValue(config.optBoolean(NPStringFog.decode(""), true))});
                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.flagSettingU().withValue(config.optBoolean(NPStringFog.decode(""), true))});
                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.flagSettingV().withValue(config.optBoolean(NPStringFog.decode(""), false))});

                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.flagSettingW().withValue(config.optBoolean(NPStringFog.decode(""), false))});


                        // The event-cache setting is applied to ReportCache at once and also
                        // stored, so it takes effect without a restart.
                        boolean enableEventCache = config.optBoolean(NPStringFog.decode(""), false);
                        ReportCache.getInstance().setEnabled(enableEventCache);
                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.flagSettingH().withValue(enableEventCache)});


                        // org.json's optLong gives 0 for a missing key, so a missing day count
                        // limit is stored as 0. Only a negative value falls back to the default.
                        long netDay = config.optLong(NPStringFog.decode(""));
                        long dayLimit;
                        if (netDay < 0) {
                            dayLimit = TrafficStats.defaultDayLimit;
                        } else {
                            dayLimit = netDay;
                        }
                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.counterSettingY().withValue(Long.valueOf(dayLimit))});

                        // Same rule as the daily limit: negative means the default, and 0 or a
                        // missing key is stored as 0.
                        long netMonth = config.optLong(NPStringFog.decode(""));
                        long monthLimit;
                        if (netMonth < 0) {
                            monthLimit = TrafficStats.defaultMonthLimit;
                        } else {
                            monthLimit = netMonth;
                        }
                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.counterSettingAa().withValue(Long.valueOf(monthLimit))});


                        // Traffic limits arrive in megabytes and are stored in bytes
                        long netDayTraffic = config.optLong(NPStringFog.decode(""));
                        long dayTrafficLimit;
                        // Unlike the count limits, zero or negative traffic falls back to the
                        // default. For example, 5 becomes 5 × 1024 × 1024 = 5242880 bytes.
                        if (netDayTraffic > 0) {
                            dayTrafficLimit = netDayTraffic * 1024 * 1024;
                        } else {
                            dayTrafficLimit = TrafficStats.defaultDayTrafficLimit;
                        }

                        long netMonthTraffic = config.optLong(NPStringFog.decode(""));
                        long monthTrafficLimit;
                        // Monthly traffic follows the same rule: 100 gives 104857600 bytes, while
                        // 0 or a missing key uses TrafficStats.defaultMonthTrafficLimit.
                        if (netMonthTraffic > 0) {
                            monthTrafficLimit = netMonthTraffic * 1024 * 1024;
                        } else {
                            monthTrafficLimit = TrafficStats.defaultMonthTrafficLimit;
                        }

                        // Both traffic limits are written together, after both values have been
                        // worked out.
                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.counterSettingZ().withValue(Long.valueOf(dayTrafficLimit))});
                        ConfigStore.set(context, new ConfigItem[]{ConfigItem.counterSettingAb().withValue(Long.valueOf(monthTrafficLimit))});
                    }


                    RemoteConfigManager.refresh(context);
                    CounterReporter.handleBundle(context, new Bundle());
                }
            }
        };
        // The task runs whether or not the device is online; fetchRemoteConfig itself returns null
        // when there is no network.
        TaskExecutor.submit(NPStringFog.decode(""), configFetcher);
    }

    /**
     * Reads flagSettingB, falling back to the application context; with no context at all it
     * reports false.
     */
    public static boolean isPrimaryFlagEnabled(Context context) {
        if (context == null) {
            context = AppContext.get();
        }
        if (context == null) {
            return false;
        }
        boolean enabled = ConfigStore.get(context, ConfigItem.flagSettingB()).booleanValue();
        Logger2.debug(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(enabled).toString());
        return enabled;
    }

    /**
     * Returns the first decrypted config from the hosts in turn, or null. Bad input for one
     * request ends the whole fetch, because a charset error, a failed signature or any thrown
     * exception returns null without trying the remaining hosts.
     */
    public static JSONObject fetchRemoteConfig(Context context) {
        String codeKey = NPStringFog.decode("");
        String headerValue = NPStringFog.decode("");
        String charset = NPStringFog.decode("");
        String TAG = NPStringFog.decode("");
        // Marks a fetch as under way; the finally block below resets the flag on every exit path,
        // including the early returns.
        requesting.set(false);
        try {
            // Checked before the app key, so when the device is offline nothing is logged about a
            // missing key.
            if (!NetworkUtils.isNetworkAvailable()) {
                return null;
            }
            String appKey = AppInfoHelper.getAppKey(context);
            if (TextUtils.isEmpty(appKey)) {
                Logger2.warn(TAG, NPStringFog.decode(""));
                return null;
            }
            // hostList is handed to HashUtils.swapLeadingPair before the loop, so the order in
            // which hosts are tried depends on that call.
            HashUtils.swapLeadingPair(context, hostList);
            for (String host : hostList) {
                // The payload is rebuilt for each host, so the network type is read fresh on every
                // attempt.
                JSONObject payload = new JSONObject();
                payload.put(NPStringFog.decode(""), NPStringFog.decode(""));
                payload.put(NPStringFog.decode(""), appKey);
                payload.put(NPStringFog.decode(""), PushInitializer.rtaController);
                payload.put(NPStringFog.decode(""), Integer.toString(Build.VERSION.SDK_INT));
                String network = PackageUtils.getInstance().getNetworkType(context);
                payload.put(NPStringFog.decode(""), TextUtils.isEmpty(network) ? "" : network);

                String payloadStr = payload.toString();
                Logger2.debug(TAG, NPStringFog.decode("") + host + NPStringFog.decode("") + payloadStr);

                byte[] payloadData;
                try {
                    // An encoding failure here ends the fetch rather than moving on to the next
                    // host, since every host would need the same bytes.
                    payloadData = payloadStr.getBytes(charset);
                } catch (Throwable err) {
                    Logger2.error(TAG, NPStringFog.decode("") + err.getMessage());
                    return null;
                }

                HttpRequest request = new HttpRequest(host);
                request.setRequestProperty(NPStringFog.decode(""), headerValue);
                request.setRequestProperty(NPStringFog.decode(""), headerValue);
                request.setRequestProperty(NPStringFog.decode(""), NPStringFog.decode(""));
                request.setRequestProperty(NPStringFog.decode(""), appKey);
                // Session header added before the charset header and before signRequest adds the
                // signed headers.
                RequestSender.addSessionHeader(request, context);
                request.setRequestProperty(NPStringFog.decode(""), charset);

                // The first 16 characters of the nonce serve as the IV. A shorter nonce would
                // throw StringIndexOutOfBoundsException, which the outer catch turns into a null
                // result.
                String nonce = CipherUtil.obfuscateLong(CipherUtil.randomPositiveInt());
                String iv = nonce.substring(0, 16);

                // signRequest encrypts the body and adds all the signature headers; false means
                // decryptConfig returned null.
                if (!signRequest(request, context, payloadData, iv)) {
                    Logger2.debug(TAG, NPStringFog.decode(""));
                    return null;
                }

                // A non-200 status, an empty body, a nonzero code or an empty encrypted field
                // leaves this iteration without returning, so the next host is tried.
                HttpResponse response = HttpUtils.httpPost(context, request);
                int code = response.getResponseCode();
                Logger2.debug(TAG, NPStringFog.decode("") + code);
                String body = response.getResponseBody();
                Logger2.debug(TAG, NPStringFog.decode("") + body);

                JSONObject result;
                if (200 == code && !TextUtils.isEmpty(body)) {
                    JSONObject parsedBody = new JSONObject(body);
                    String encrypted = parsedBody.optString(NPStringFog.decode(""), null);
                    // Reading the code key with getInt could throw for a non-numeric value; that
                    // exception ends the whole fetch through the outer catch.
                    if (parsedBody.has(codeKey) && parsedBody.getInt(codeKey) == 0 && !TextUtils.isEmpty(encrypted)) {
                        // The response is decrypted with the same IV used for the request, so the
                        // server must encrypt its reply with the IV it received.
                        byte[] decryptedData = CipherUtil.aesDecryptBytes(encrypted, iv, transportKey);
                        String decryptedStr = new String(decryptedData, charset);
                        Logger2.debug(TAG, NPStringFog.decode("") + decryptedStr);
                        result = new JSONObject(decryptedStr);
                        return result;
                    }
                }


            }
        } catch (Throwable err) {
            Logger2.warn(TAG, NPStringFog.decode("") + err.getMessage());
        } finally {
            // Runs after every return above, so callers checking getRequesting() after this method
            // see true.
            requesting.set(true);
        }
        // Reached when every host failed with a bad status or code, or when an exception was
        // caught.
        return null;
    }

    /**
     * Reads flagSettingA, which applyState uses to choose between starting and stopping the ANR
     * monitor.
     */
    public static boolean isSecondaryFlagEnabled(Context context) {
        if (context == null) {
            context = AppContext.get();
        }
        if (context == null) {
            return false;
        }
        boolean enabled = ConfigStore.get(context, ConfigItem.flagSettingA()).booleanValue();
        Logger2.debug(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(enabled).toString());
        return enabled;
    }

    /**
     * Forces a refresh: if the last fetch is under 24 hours old, its timestamp is reset to 0 so
     * that init finds an update due. With a null context it only logs a warning.
     */
    public static void resetUpdateTime(Context context) {
        String TAG = NPStringFog.decode("");
        if (context == null) {
            String suffix = context == null ? NPStringFog.decode("") : NPStringFog.decode("");
            Logger2.warn(TAG, NPStringFog.decode("").concat(suffix));
            return;
        }
        if (!isUpdateDue(context)) {
            ConfigStore.set(context, new ConfigItem[]{ConfigItem.counterSettingT().withValue(Long.valueOf(0L))});
            Logger2.debug(TAG, NPStringFog.decode(""));
        }
        // Because the timestamp was just cleared, isUpdateDue is true here and init schedules a
        // forced fetch.
        init(context);
    }

    /**
     * Returns the HMAC of content under key as lowercase hex. Any failure, such as an unknown
     * algorithm name, is logged and yields an empty string, which signRequest still sends as the
     * header value.
     */
    public static String hmacSign(String key, String content) {
        try {
            Mac mac = Mac.getInstance(hmacAlgorithm);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), hmacAlgorithm);
            mac.init(keySpec);
            byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return HashUtils.bytesToHex(digest).toLowerCase();
        } catch (Throwable err) {
            ErrorLogger.log(NPStringFog.decode(""), NPStringFog.decode(""), err);
            return "";
        }
    }

    /**
     * Either schedules a forced fetch, with settings applied later by the task, or applies the
     * stored settings at once. Report manager attachment and traffic settings loading run in both
     * cases.
     */
    public static void init(Context context) {
        if (isUpdateDue(context)) {
            scheduleUpdate(context, true);
        } else {
            // The stored value is copied into sdkEnabled before applyState, so the fresh value is
            // used even when loadSdkEnabled was already called earlier.
            sdkEnabled.set(ConfigStore.get(context, ConfigItem.flagSettingJ()).booleanValue());
            applyState(context);
            ActionManager2.getInstance().init(context);
        }
        ReportManager.getInstance().attach(context);
        TrafficStats.getInstance().loadSettings(true);
    }

    public static void refreshConfig(Context context, boolean forceUpdate) {
        scheduleUpdate(context, forceUpdate);
    }

    /**
     * Only the first call reads ConfigStore. If AppContext.get() is null on that call, initialized
     * is still set, and sdkEnabled keeps its current value until init or a fetch changes it.
     */
    public static boolean loadSdkEnabled() {
        if (initialized.compareAndSet(false, true)) {
            Context context = AppContext.get();
            if (context != null) {
                boolean enabled = ConfigStore.get(context, ConfigItem.flagSettingJ()).booleanValue();
                sdkEnabled.set(enabled);
                Logger2.debug(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(enabled).toString());
            }
        }
        return sdkEnabled.get();
    }

    /**
     * Sets the timeouts, encrypts and Base64-encodes the body, and adds timestamp, signature and
     * HMAC headers. It returns false only when decryptConfig returns null; crypto exceptions are
     * thrown to fetchRemoteConfig.
     */
    private static boolean signRequest(HttpRequest request, Context context, byte[] body, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Connect and read timeouts are 30 seconds each.
        request.setConnectTimeout(30000);
        request.setReadTimeout(30000);
        request.setDoOutPut(true);
        request.setDoInPut(true);
        request.setUseCaches(false);
        request.setHaveRspData(true);
        request.setRspDatazip(true);
        request.setNeedErrorInput(true);

        // The final true argument selects encryption; the same key and IV decrypt the response in
        // fetchRemoteConfig.
        byte[] encrypted = CipherUtil.aesCrypt(body, iv, transportKey, true);
        // Flag 2 is Base64.NO_WRAP, so the body is a single line with no newline characters.
        String base64Body = Base64.encodeToString(encrypted, 2);
        request.setBody(base64Body);

        // Base64 output is ASCII, so the character count equals the byte length sent.
        String contentLength = String.valueOf(base64Body.length());
        request.setRequestProperty(NPStringFog.decode(""), contentLength);
        request.setNeedRetryIfHttpsFailed(true);

        request.setRequestProperty(NPStringFog.decode(""), NPStringFog.decode(""));
        request.setRequestProperty(NPStringFog.decode(""), NPStringFog.decode(""));
        String extraHeader = NPStringFog.decode("");
        String extraHeaderValue = NPStringFog.decode("");
        request.setRequestProperty(extraHeader, extraHeaderValue);

        // The same timestamp string goes into the header, the HMAC key and the HMAC payload, so
        // all three stay consistent.
        String timestamp = "" + System.currentTimeMillis();
        request.setRequestProperty(NPStringFog.decode(""), timestamp);

        String uniqueId = SdkCore.getUniqueId(context);
        // HMAC key material: the unique id followed directly by the timestamp, which is hashed
        // below.
        String sigKey = uniqueId + timestamp;

        // The IV string is passed to decryptConfig, so a different IV changes the signature value.
        String storedConfig = decryptConfig(iv);
        String sign;
        if (storedConfig == null) {
            Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            return false;
        }

        // Signature text is the unique id, a separator and the decryptConfig result. It is
        // Base64-encoded without line wrapping and added after a fixed prefix.
        sign = StringFormatter.concat(uniqueId, NPStringFog.decode(""), storedConfig);
        // sign.getBytes() uses the platform default charset here, unlike the UTF-8 used in
        // hmacSign.
        String base64Sign = new StringBuilder(NPStringFog.decode("")).append(Base64.encodeToString(sign.getBytes(), 2)).toString();
        request.setRequestProperty(NPStringFog.decode(""), base64Sign);

        // The HMAC covers the signature header, timestamp, header value and encrypted body
        String hmacKey = HashUtils.digest(sigKey);
        // The concatenation has no separators, so the server must join the same four parts in this
        // exact order to verify the HMAC.
        String payload = base64Sign + timestamp + extraHeaderValue + base64Body;

        String hmac = hmacSign(hmacKey, payload);
        request.setRequestProperty(NPStringFog.decode(""), hmac);
        return true;
    }

    /**
     * Reapplies the current flags; the fetch task calls it after storing a new config, and also
     * when the fetch failed.
     */
    public static void refresh(Context context) {
        applyState(context);
    }

    /**
     * With a null context this reports no update due, so init then takes the stored-settings
     * branch.
     */
    private static boolean isUpdateDue(Context context) {
        String TAG = NPStringFog.decode("");
        if (context == null) {
            Logger2.warn(TAG, NPStringFog.decode(""));
            return false;
        }
        long currentTime = System.currentTimeMillis();
        long scheduledAt = ConfigStore.get(context, ConfigItem.counterSettingT()).longValue();
        Logger2.debug(TAG, kotlin.collections.unsigned.a_2.t(currentTime, NPStringFog.decode(""), NPStringFog.decode("")).append(scheduledAt).toString());
        // True when more than 24 hours (86400000 ms) have passed since the last fetch. A timestamp
        // of 0 is therefore always due.
        return currentTime - scheduledAt > 86400000L;
    }

    /**
     * When the SDK flag is on, it reports device info and then starts or stops the ANR monitor
     * according to flagSettingA.
     */
    private static void applyState(Context context) {
        if (loadSdkEnabled()) {
            CrashHandler.getInstance().reportDeviceInfo(context);
            if (isSecondaryFlagEnabled(context)) {
                AnrMonitor.start(context);
            } else {
                doSync();
            }
        }
        // Registered even when the SDK flag is off.
        CrashHandler.getInstance().register();
    }
}
