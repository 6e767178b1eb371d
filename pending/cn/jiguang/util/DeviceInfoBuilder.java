/*
 * Collects device attributes into a JSONObject for reporting. The android id and the CoreBridge
 * device value are replaced by emptyText when blank, and locale, brand, network type, OAID,
 * carrier, language and time zone come from PackageUtils. A null context or any failure yields
 * null; JSON errors are logged as warnings, and other throwables go to ErrorLogger.
 */
package cn.jiguang.util;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.action3.CoreBridge;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoBuilder {
    /**
     * Substituted for a blank android id or device value, so that both keys are present in every
     * successful result.
     */
    private static String emptyText = "";
    private static String emptyLabel = "";
    public static JSONObject buildDeviceInfo(Context context) {
        String tag = NPStringFog.decode("");
        try {
            if (context == null) {
                Logger2.warn(tag, NPStringFog.decode(""));
                return null;
            }

            JSONObject info = new JSONObject();
            String androidId = PackageUtils.getInstance().getAndroidIdValue(context);
            String deviceValue = CoreBridge.getDeviceValue();

            // TextUtils.isEmpty treats null and "" alike, so either one triggers the substitution.
            info.put(NPStringFog.decode(""), !TextUtils.isEmpty(androidId) ? androidId : emptyText);
            info.put(NPStringFog.decode(""), !TextUtils.isEmpty(deviceValue) ? deviceValue : emptyText);
            info.put(NPStringFog.decode(""), PackageUtils.getInstance().getLocale(context));
            info.put(NPStringFog.decode(""), PackageUtils.getInstance().getBrand(context));
            info.put(NPStringFog.decode(""), PackageUtils.getInstance().getNetworkType(context));
            info.put(NPStringFog.decode(""), PackageUtils.getInstance().getOaidValue(context));
            info.put(NPStringFog.decode(""), PackageUtils.getInstance().getCarrier(context));
            info.put(NPStringFog.decode(""), PackageUtils.getInstance().getLanguage(context));
            info.put(NPStringFog.decode(""), PackageUtils.getInstance().getTimeZone(context));
            return info;
        } catch (JSONException jsonException) {
            Logger2.warn(tag, NPStringFog.decode("") + jsonException.getMessage());
        } catch (Throwable throwable) {
            ErrorLogger.reportWithPrefix(throwable, new StringBuilder(NPStringFog.decode("")), tag);
        }

        return null;
    }
}
