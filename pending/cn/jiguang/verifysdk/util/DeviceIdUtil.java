/*
 * Produces a device identifier string, falling back to a caller-supplied default whenever a source
 * yields nothing. getDeviceIdWithDefault picks the order by brand. For brands that
 * SystemInfoUtils.isSpecificBrand reports, it tries the ICCID read from a content provider, then
 * the fallback id, then the SIM subscription id. For other brands it tries the subscription id,
 * then the ICCID, then the fallback id. Each step counts as a miss when it returns the default
 * itself, so the default doubles as the not-found marker.
 */
package cn.jiguang.verifysdk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.jiguang.verifysdk.api.JVerifyDevicePermissions;

import com.quaronia.eqnqt.np.NPStringFog;

public class DeviceIdUtil {
    /**
     * Stored with every bit inverted; xorDecode restores the text each time a query needs it.
     */
    private static final byte[] selectionBytes = new byte[]{};
    private static final byte[] columnBytes = new byte[]{};

    private static String columnName(){
      return xorDecode(columnBytes);
    }
    private static String selectionClause(){
        return xorDecode(selectionBytes);
    }

    /**
     * XOR with 0xFF inverts each byte, e.g. 0x0F becomes 0xF0, and applying it twice returns the
     * input; a null or empty array yields an empty string, and the result is built with the
     * default charset.
     */
    private static String xorDecode(byte[] arr){
        if (null==arr||arr.length==0){
            return  "";
        }
        byte[] real=new byte[arr.length];
        for (int i = 0; i < arr.length; i++) {
            real[i]= (byte) (arr[i]^0xFF);
        }
        return new String(real);
    }
    @Deprecated
    public static String getDeviceId(Context context) {
        return getDeviceIdWithDefault(context, NPStringFog.decode(""));
    }

    private static String resolveDefault(Context context, String defaultValue){
        String imei = getFallbackId( context, defaultValue);
        return imei;
    }

    private static String resolveDeviceId(Context context, String defaultValue){
        String id;
        if (SystemInfoUtils.isSpecificBrand()) {
            id = resolveIccidFirst(context,defaultValue);
        } else {
            id = resolveSlotFirst(context,defaultValue);
        }
        return id;
    }

    public static String getFallbackId(Context context, String defaultValue) {
        String imei = null;
        if (TextUtils.isEmpty(imei)) {
            return defaultValue;
        }
        return imei;
    }

    public static String queryIccid(Context context, String defaultValue){
        // When the ICCID permission switch is off, the default is returned without touching the
        // content resolver.
        if (!JVerifyDevicePermissions.isIccidEnable()){
            return defaultValue;
        }
        Integer subscriptionId = SystemInfoUtils.getSubscriptionSlot(context, false);
        String iccid = null;
        Cursor cursor = null;
        // A null or -1 slot means no usable subscription, so no query is made and the default is
        // returned.
        if (subscriptionId != null && -1 != subscriptionId) {
            try {
                Uri iccidUri = Uri.parse(NPStringFog.decode(""));
                cursor = context
                        .getContentResolver()
                        .query(iccidUri,
                                new String[] {
                                        columnName()
                                },
                                selectionClause()+NPStringFog.decode(""),
                                new String[] {
                                        String.valueOf(subscriptionId)
                                },
                                null
                        );
                if (cursor != null) {
                    // If several rows match, each overwrites iccid, so the last row's value wins.
                    while (cursor.moveToNext()) {
                        iccid = cursor.getString(cursor.getColumnIndex(columnName()));
                        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("")
                                + iccid + NPStringFog.decode("") + subscriptionId);
                    }
                }
            } catch (Throwable e) {
                // Any Throwable from the query or from reading the column is only logged, leaving
                // iccid unset so the default is returned.
                VerifyLog.warn(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
            } finally {
                // Closing in finally releases the cursor whether reading succeeded or threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // An empty string read from the provider is treated the same as no row at all.
        if (TextUtils.isEmpty(iccid)) {
            return defaultValue;
        } else {
            return iccid;
        }
    }

    public static String getDeviceIdWithDefault(Context context, String defaultValue) {
        String id = resolveDeviceId(context,defaultValue);
        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + id);
        // Null or empty results collapse to defaultValue, so callers receive either a non-empty id
        // or exactly the default they passed.
        if (TextUtils.isEmpty(id)) {
            return defaultValue;
        } else {
            return id;
        }
    }

    private static String resolveIccidFirst(Context context, String defaultValue) {
        String iccid = readIccid(context, defaultValue);
        // A result equal to defaultValue is a miss because every source returns the default when
        // it finds nothing; a real id that happens to equal the default is skipped the same way.
        if (iccid != null && !iccid.equals(defaultValue)) {
            return iccid;
        }
        String imei = getFallbackId(context,defaultValue);
        if (imei != null && !imei.equals(defaultValue)) {
            return imei;
        }
        return getSimSlotId(context, defaultValue);
    }

    /**
     * Same miss rule as resolveIccidFirst, but the subscription id is tried before the ICCID.
     */
    private static String resolveSlotFirst(Context context, String defaultValue) {
        String slotId = getSimSlotId(context, defaultValue);
        if (slotId != null && !slotId.equals(defaultValue)) {
            return slotId;
        }
        String iccid = readIccid(context, defaultValue);
        if (iccid != null && !iccid.equals(defaultValue)) {
            return iccid;
        }
        return getFallbackId(context,defaultValue);
    }

    private static String readIccid(Context context, String defaultValue) {
        String id = queryIccid(context,defaultValue);
        return id;
    }

    private static String getSimSlotId(Context context, String defaultValue) {
        int slotId = SystemInfoUtils.getSubscriptionIdBySlot(context,
                SystemInfoUtils.getSubscriptionSlot(context, false).intValue());
        // A negative id counts as not found and yields the default; a non-negative id is returned
        // in decimal, e.g. 2 becomes "2".
        if (slotId >= 0) {
            return String.valueOf(slotId);
        }
        return defaultValue;
    }
}
