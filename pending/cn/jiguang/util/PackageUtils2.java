/*
 * Reads package metadata for the running app through CoreBridge, keeping the app's own package
 * name in a static field after the first lookup.
 */
package cn.jiguang.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;

import cn.jiguang.action3.CoreBridge;

public class PackageUtils2 {

    private static HashMap<String, HashMap<Integer, PackageInfo>> packageInfoCache = new HashMap<>();
    private static String cachedPackageName;
    private static final HashMap<Integer, PackageInfo> packageInfoByFlags;
    private static int cacheFlag;

    static {
        packageInfoCache.put(NPStringFog.decode(""), null);
        cachedPackageName = "";
        packageInfoByFlags = new HashMap<>();
        cacheFlag = 0;
    }
    
    
    public static PackageInfo getPackageInfo(Context context, int flags) {
        String packageName = getPackageName(context);
        return getPackageInfo(context,packageName,flags);
    }
    
    public static String getPackageName(Context context) {
        // The first non-empty name is kept for the life of the process, and later calls ignore the
        // context passed in.
        if (!TextUtils.isEmpty(cachedPackageName)) {
            return cachedPackageName;
        }
        cachedPackageName = context.getPackageName();
        return cachedPackageName;
    }
    
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        // The flags are handed to CoreBridge unchanged, for example 4096 when the declared
        // permissions are wanted.
        return (CoreBridge.getPackageInfo(packageName, flags));
    }
    
}
