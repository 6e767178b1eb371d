/*
 * Gathers app and device attributes into one process-wide object and turns them into JSON. init
 * fills the fields once: it loads or creates a stored random install id through PrefsUtils, then
 * reads the app label, the version, the manifest metadata and the signing-certificate hash. After
 * that it sets the OS version, model, device name and screen size, some of them only when
 * FeatureSwitch checks pass, and an id fetched through ReflectInvoker. Call toJson after init;
 * before init, every string field is left out and the three int fields are written as 0.
 */
package cn.jiguang.verifysdk.cache2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.verifysdk.impl.FeatureSwitch;
import cn.jiguang.verifysdk.util.HashUtil;
import cn.jiguang.verifysdk.util.SystemInfoUtils;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private String packageName;
    private String appName;
    private String appKey;
    private String channel;
    private String versionName;
    private int versionCode;
    /**
     * Random UUID kept in preferences, so the same value comes back on later launches until it is
     * removed from storage.
     */
    private String installId;
    /**
     * Hex digest of the first signing certificate's char string; stays null when no signature
     * could be read.
     */
    private String signatureHash;

    private String osVersion;
    private String deviceId;
    private String device;
    private String deviceModel;
    private String extraInfo;
    /**
     * screenWidth and screenHeight stay 0 unless feature 2012 is enabled and display metrics are
     * available.
     */
    private int screenWidth;
    private int screenHeight;

    private String buildId;

    private static DeviceInfo instance;
    /**
     * Set only as the last step of init, so a second call returns at once; if init throws partway,
     * the flag stays false and the next call runs every step again.
     */
    private transient boolean initialized;

    /**
     * Returns null when the package lookup fails, and init then leaves appName unset.
     */
    private static ApplicationInfo getApplicationInfo2(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(NPStringFog.decode(""), NPStringFog.decode(""), e);
        }
        return null;
    }

    /**
     * String fields are added only when non-empty, while the three ints are always written; if a
     * put throws, the keys after it are skipped but the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            if(!TextUtils.isEmpty(appName)){
                object.put(NPStringFog.decode(""), appName);
            }
            if(!TextUtils.isEmpty(packageName)){
                object.put(NPStringFog.decode(""), packageName);
            }
            if(!TextUtils.isEmpty(appKey)){
                object.put(NPStringFog.decode(""), appKey);
            }
            if(!TextUtils.isEmpty(signatureHash)){
                object.put(NPStringFog.decode(""), signatureHash);
            }
            if(!TextUtils.isEmpty(osVersion)){
                object.put(NPStringFog.decode(""), osVersion);
            }
            if(!TextUtils.isEmpty(deviceModel)){
                object.put(NPStringFog.decode(""), deviceModel);
            }
            if(!TextUtils.isEmpty(deviceId)){
                object.put(NPStringFog.decode(""), deviceId);
            }
            if(!TextUtils.isEmpty(device)){
                object.put(NPStringFog.decode(""), device);
            }
            if(!TextUtils.isEmpty(channel)){
                object.put(NPStringFog.decode(""), channel);
            }
            if(!TextUtils.isEmpty(extraInfo)){
                object.put(NPStringFog.decode(""), extraInfo);
            }
            if(!TextUtils.isEmpty(buildId)){
                object.put(NPStringFog.decode(""), buildId);
            }
            if(!TextUtils.isEmpty(versionName)){
                object.put(NPStringFog.decode(""), versionName);
            }
            if(!TextUtils.isEmpty(installId)){
                object.put(NPStringFog.decode(""), installId);
            }
            object.put(NPStringFog.decode(""), screenWidth);
            object.put(NPStringFog.decode(""), screenHeight);
            object.put(NPStringFog.decode(""), versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * Created lazily on first call; every caller then shares this object and its initialized
     * state.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * 从 AndroidManifest 中读出开发者信息，主要包括实际的 channel，app_key 等
     */
    private boolean readMetaData(final Context context) {
        // Returns true only when the app key exists and is exactly 24 characters; the channel is
        // read only after the key passes both checks.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai == null) {
                Log.d(NPStringFog.decode(""), NPStringFog.decode(""));
                return false;
            }
            BaseBundle bundle = ai.metaData;
            if (bundle == null) {
                Log.d(NPStringFog.decode(""), NPStringFog.decode(""));
                return false;
            }
            appKey = bundle.getString(NPStringFog.decode(""));
            if (TextUtils.isEmpty(appKey)) {
                Log.e(NPStringFog.decode(""), NPStringFog.decode(""));
                return false;
            }

            // appKey is assigned before this check, so a 23-character key makes the method return
            // false but leaves that 23-character value in the field, and toJson will still include
            // it.
            if (appKey.length() != 24) {
                Log.e(NPStringFog.decode(""), NPStringFog.decode("") + appKey + NPStringFog.decode(""));
                return false;
            }
            // Lowercasing uses the device's default locale, so the result can differ between
            // locales.
            appKey = appKey.toLowerCase(Locale.getDefault());
            channel = sanitize(bundle.getString(NPStringFog.decode("")));
            if (TextUtils.isEmpty(channel)) {
                Log.d(NPStringFog.decode(""), NPStringFog.decode(""));
            } else {
                Log.d(NPStringFog.decode(""), NPStringFog.decode("") + channel);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(NPStringFog.decode(""), NPStringFog.decode(""), e);
        }
        return false;
    }

    /**
     * 过滤传进来的字符，过滤掉不支持的字符
     */
    public static String sanitize(String value) {
        // Both null and empty input give an empty string.
        if (value == null || TextUtils.isEmpty(value)) {
            return "";
        }
        // The pattern is compiled on every call, and every match is deleted rather than replaced.
        Pattern tmp = Pattern.compile(NPStringFog.decode(""));
        Matcher m = tmp.matcher(value);
        return m.replaceAll("");
    }


    private DeviceInfo() {

    }


    /**
     * 获取签名
     */
    private String getSignature(final Context context) {
        try {
            // Any failure, including a null package info or an empty signatures array, is caught
            // here and gives null; only the first signature is used.
            PackageInfo pinfo = SystemInfoUtils.getPackageInfoSafely(context, context.getPackageName(),PackageManager.GET_SIGNATURES);
            Signature[] signatures = pinfo.signatures;
            return signatures[0].toCharsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 提取版本信息
     */
    private void loadVersionInfo(final Context context) {
        try {
            PackageInfo pinfo = SystemInfoUtils.getPackageInfoSafely(context, context.getPackageName(), 0);
            // versionCode is assigned first, so if versionName is null the length check throws,
            // the exception is caught, and versionCode keeps its new value.
            versionCode = pinfo.versionCode;
            versionName = pinfo.versionName;
            // 限制字符串的长度
            if (versionName.length() > 30) {
                // A 35-character version name keeps only its first 30 characters.
                versionName = versionName.substring(0, 30);
            }
        } catch (Exception e) {
            Log.d(NPStringFog.decode(""), NPStringFog.decode(""));
        }
    }

    public void init(final Context context) {
        if (initialized) {
            return;
        }

        // Passing an empty String as the default makes getPreference use the String getter and
        // return "" when nothing is stored yet.
        installId = (String) PrefsUtils.getPreference(context, NPStringFog.decode(""), "");
        if (TextUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString();
            PrefsUtils.putPreference(context, NPStringFog.decode(""), installId);
        }

        ApplicationInfo applicationInfo = getApplicationInfo2(context);
        if (applicationInfo != null) {
            appName = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
        }

        // 提取版本信息
        loadVersionInfo(context);

        // 读取 AndroidManifest 中配置的信息
        readMetaData(context);

        String signature = getSignature(context);
        if (!TextUtils.isEmpty(signature)) {
            signatureHash = HashUtil.digestCharsHex(signature);
        }

        this.packageName = context.getPackageName();
        //os version
        FeatureSwitch f = FeatureSwitch.getInstance();
        // When both checks pass, the release name and SDK level are joined; otherwise only the SDK
        // level is written after a prefix.
        if ( FeatureSwitch.isEnabled(1014) && f.isAllowed(Integer.valueOf(3004))
        ) {
            osVersion = Build.VERSION.RELEASE + NPStringFog.decode("") + Build.VERSION.SDK_INT;
        } else {
            osVersion = NPStringFog.decode("") + Build.VERSION.SDK_INT;
        }
        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + osVersion);
        //device model
        if ( FeatureSwitch.isEnabled(1013) && FeatureSwitch.getInstance().isAllowed(Integer.valueOf(3003))
        ) {
            // When the switch is off, deviceModel stays null and toJson leaves it out.
            deviceModel = android.os.Build.MODEL;
        }
        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + deviceModel);
        //device id
        deviceId = ReflectInvoker.invokeStringMethod(context, NPStringFog.decode(""), NPStringFog.decode(""));
        //device info
        device = Build.DEVICE;
        //extra info
        if (TextUtils.isEmpty(extraInfo))
            extraInfo = "";

        // Screen size is read only when feature 2012 is enabled and the display metrics are
        // non-null.
        if ( FeatureSwitch.isEnabled(2012)) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if (displayMetrics != null) {
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;
            }
        }
        this.initialized = true;
    }
}
