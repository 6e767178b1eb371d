/*
 * Collects device, app and configuration values once into a shared instance whose public fields
 * other classes read directly, as DeviceIdHelper does with extraTwo and deviceId. getInstance
 * builds the instance lazily under sLock, and populate fills the fields in one pass. reset drops
 * the instance and builds a new one. The app version is cached separately in a static field and
 * survives reset.
 */
package cn.jiguang.deviceinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import cn.jiguang.action3.CoreBridge.ConfigState;
import cn.jiguang.util.PackageUtils;
import cn.jiguang.util.PackageUtils2;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceInfo {

    private final static Object sLock = new Object();
    /**
     * Is volatile so the double-checked null test in getInstance sees a fully built instance from
     * other threads.
     */
    private static volatile DeviceInfo sInstance;
    /**
     * Stops populate from filling the same instance twice.
     */
    private transient AtomicBoolean initialized = new AtomicBoolean(false);

    public String fingerprint;
    public String secondaryId;
    public String cacheId;
    public String androidId;
    public String meid;
    public String serial;
    /**
     * Holds the channel from ConfigState.getChannel, which DeviceIdHelper also tries as a device
     * id.
     */
    public String deviceId;
    public String placeholder;
    public String device;
    public String macAddress;
    public String simSerial;
    public String versionName;
    public String channel;
    public int enabled;
    public String extraOne;
    public String extraTwo;
    public String sdkInt;
    public String targetSdk;
    
    private static String sAppVersion;

    private DeviceInfo(Context ctx) {
        populate(ctx);
    }

    /**
     * Only the context passed on the first call is used to populate; later contexts are ignored
     * until reset.
     */
    public static DeviceInfo getInstance(Context context) {
        if (DeviceInfo.sInstance == null) {
            synchronized (DeviceInfo.sLock) {
                if (DeviceInfo.sInstance == null) {
                    DeviceInfo.sInstance = new DeviceInfo(context);
                }
            }
        }

        return DeviceInfo.sInstance;
    }

    /**
     * 置空并重释放构建此对象
     */
    public static void reset(Context context) {
        // Rebuilds only when an instance already existed. getInstance can take sLock again here
        // because Java monitors are reentrant.
        synchronized (DeviceInfo.sLock) {
            if (DeviceInfo.sInstance != null) {
                DeviceInfo.sInstance = null;
                getInstance(context);
            }
        }
    }

    private void populate(Context ctx) {
        // A null context returns early, leaving a cached instance with null fields and enabled 0
        // until reset is called.
        if (this.initialized.get() || ctx == null) {
            return;
        }

        fingerprint = trimOrNull(PackageUtils.getInstance().getLocale(ctx)) + NPStringFog.decode("") + Build.VERSION.SDK_INT;
        secondaryId = PackageUtils.getInstance().getBrand(ctx);
        cacheId = ConfigState.getInstance(ctx).getAppKey();
        Logger2.debug(NPStringFog.decode("") , NPStringFog.decode("") + cacheId);
        
        // Field names do not describe their sources: androidId gets the language, meid the network
        // type, macAddress the OAID value, simSerial the MEID and channel the MAC address from
        // SdkCore.
        androidId = PackageUtils.getInstance().getLanguage(ctx);
        
        meid = PackageUtils.getInstance().getNetworkType(ctx);
        
        serial = ConfigState.getInstance(ctx).getRegistrationId();
        Logger2.debug(NPStringFog.decode("") , NPStringFog.decode("") + serial);
        
        deviceId = ConfigState.getInstance(ctx).getChannel();
        Logger2.debug(NPStringFog.decode("") , NPStringFog.decode("") + deviceId);
        
        placeholder = NPStringFog.decode("");
        
        device = trimOrNull(Build.DEVICE);
        macAddress = trimOrNull(PackageUtils.getInstance().getOaidValue(ctx));
        simSerial = trimOrNull(PackageUtils.getInstance().getMeid(ctx));
        versionName = getAppVersion(ctx);
        
        channel = SdkCore.getMacAddress(ctx);
        
        enabled = PackageUtils.isPreinstalled(ctx) ? 1 : 0;
        
        // Both slot lookups pass an empty slot string.
        extraOne = PackageUtils.getInstance().getImeiBySlot(ctx, "");
        extraTwo = PackageUtils.getInstance().getSubscriberIdBySlot(ctx, "");
        
        sdkInt = "" + Build.VERSION.SDK_INT;
        targetSdk = ctx.getApplicationInfo().targetSdkVersion + "";

        this.initialized.set(true);
    }

    private String trimOrNull(String str) {
        return str != null ? str.trim() : null;
    }

    /**
     * The result stays in sAppVersion across instances. On failure sAppVersion stays null, "" is
     * returned and the next call tries again.
     */
    private static String getAppVersion(Context context) {
        if (sAppVersion == null) {
            try {
                PackageInfo packageInfo = PackageUtils2.getPackageInfo(context, 0);
                if (packageInfo != null) {
                    String versionName = packageInfo.versionName;
                    byte[] bytes = versionName.getBytes(NPStringFog.decode(""));
                    // Cuts the encoded name to its first 30 bytes, so a 40-byte name keeps bytes 0
                    // to 29. The cut can fall inside a multi-byte character.
                    if (bytes.length > 30) {
                        // 限制版本号长度,不能超过30字节
                        sAppVersion = new String(bytes, 0, 30);
                    } else {
                        sAppVersion = versionName;
                    }
                } else {
                    Logger2.debugAll(NPStringFog.decode(""), NPStringFog.decode(""));
                }
            } catch (Throwable e) {
                Logger2.debugAll(NPStringFog.decode(""), NPStringFog.decode(""));
            }
        }
        return sAppVersion == null ? "" : sAppVersion;
    }

}
