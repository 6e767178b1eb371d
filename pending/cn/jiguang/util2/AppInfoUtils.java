/*
 * Resolves two app settings and caches them in static fields for the life of the process. The app
 * key is tried first from a constant read by JCoreReflector and then from manifest meta-data. The
 * channel is tried first from a JCoreReflector request and then from meta-data cleaned by
 * DigestUtils.stripPattern.
 */
package cn.jiguang.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.logger.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Locale;

public class AppInfoUtils {

    /**
     * Starts empty and is re-resolved on each call while it stays empty, so a missing key costs a
     * full lookup every time.
     */
    private static String appKey = "";
    private static String channel;

    public static String getAppKey(Context context) {
        if (TextUtils.isEmpty(appKey)) {
            appKey = JCoreReflector.readStringConstant();
        }

        if (TextUtils.isEmpty(appKey)) {
            try {
                if (context != null) {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if ((appInfo != null) && (appInfo.metaData != null)) {
                        appKey = getMetaString(appInfo.metaData, NPStringFog.decode(""));
                        if (!TextUtils.isEmpty(appKey)) {
                            // Only the meta-data value is lowercased; a value from the reflected
                            // constant is returned exactly as read.
                            appKey = appKey.toLowerCase(Locale.getDefault());
                        }
                    }
                } else {
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
                }
            } catch (Throwable ignored) {
            }
        }

        return appKey;
    }

    /**
     * Uses toString, so numeric or boolean meta-data values come back as text; a null bundle or an
     * absent key gives null.
     */
    public static String getMetaString(Bundle metaData, String key) {
        if (metaData == null) {
            return null;
        }
        Object value = metaData.get(key);
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    public static String getChannel(Context context) {
        String tag = NPStringFog.decode("");
        String reflectPrefix = NPStringFog.decode("");
        String metaPrefix = NPStringFog.decode("");
        String channelKey = NPStringFog.decode("");
        // Only a null channel triggers a lookup. Once any non-null value is stored, including an
        // empty string from stripPattern, later calls return it unchanged.
        if (channel == null && context != null) {
            try {
                channel = JCoreReflector.getStringValue(context);

                if (channel != null) {
                    Logger2.debugLocal(tag, reflectPrefix + channel);
                } else {
                    // 128 is PackageManager.GET_META_DATA, which is needed for metaData to be
                    // filled in.
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
                    if (appInfo != null && appInfo.metaData != null) {
                        // If the meta-data entry is absent, channel stays null and the next call
                        // tries again.
                        channel = getMetaString(appInfo.metaData, channelKey);
                        if (!TextUtils.isEmpty(channel)) {
                            channel = DigestUtils.stripPattern(channel);
                        }
                    }

                    Logger2.debugLocal(tag, metaPrefix + channel);
                }
            } catch (Throwable ignored) {
            }
        }

        return channel;
    }
}
