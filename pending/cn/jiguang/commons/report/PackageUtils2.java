/*
 * Reads PackageInfo, labels and signing-certificate hashes for installed packages and keeps them
 * in static maps shared by all callers. getPackageInfo2 is the central path. It picks query flags,
 * looks up a key made of package name plus flags, and on a miss asks PackageManager, then falls
 * back to a raw binder call. The app's own package gets a fixed, richer flag set; other packages
 * get flags gated by FrequencyLimiter switches. Most public getters take an enable flag and return
 * an empty value (null, "", 0 or -1) when it is false or the input is missing. Once the package
 * and label caches reach 100 entries, they drop keys that do not start with the own package's
 * prefix.
 */
package cn.jiguang.commons.report;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PackageUtils2 {
    /**
     * Keyed by buildCacheKey(package, flags), so one package queried with different flags is
     * stored under separate entries.
     */
    private final static ConcurrentHashMap<String, PackageInfo> packageInfoCache = new ConcurrentHashMap<>();
    /**
     * Keyed by package name joined with the algorithm name. Values are colon-separated hex
     * digests.
     */
    private final static ConcurrentHashMap<String, String> signatureCache = new ConcurrentHashMap<>();
    /**
     * Keyed by bare package name. cacheLabel never stores an empty label.
     */
    private final static ConcurrentHashMap<String, String> labelCache = new ConcurrentHashMap<>();
    /**
     * Default flag set for the own package when the caller passes 0. It is set once through
     * compareAndSet and reused afterwards.
     */
    private final static AtomicReference<Integer> sdkFlagsCache = new AtomicReference<>(null);
    /**
     * Resolved by reflection under the class lock in getPackageInfoRemote. It is volatile so the
     * double-checked read sees a fully published object.
     */
    private volatile static Object cachedService = null;
    /**
     * Filled on first use by getCurrentPackageName. It is not synchronized, so concurrent first
     * calls may each read the context and write the value.
     */
    private static String currentPackage = "";

    /**
     * Returns 1 for a system app and 2 for an updated system app. For a non-system app it returns
     * 3 when sourceDir starts with one of three prefixes or does not contain the package name, and
     * 0 otherwise. It returns -1 when appInfo is null, when enable is false for a non-system app,
     * or when anything throws. System flags are checked before enable, so system apps are
     * classified even with enable false.
     */
    private static int getInstallType(ApplicationInfo appInfo, boolean enable) {
        if (appInfo == null) return -1;
        try {
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    return 2;
                }
                return 1;
            } else {
                String code = null;
                if (enable) {
                    code = appInfo.sourceDir;
                }
                if (TextUtils.isEmpty(code)) return -1;
                if (code.startsWith(NPStringFog.decode("")) || code.startsWith(NPStringFog.decode("")) || code.startsWith(NPStringFog.decode(""))) {
                    return 3;
                }
                if (!code.contains(appInfo.packageName)) {
                    return 3;
                }
                return 0;
            }
        } catch (Throwable ignored) {

        }
        return -1;
    }

    /**
     * Only codes 1, 2 and 3 count; 0 and -1 do not.
     */
    public static boolean isValidInstallType(int installType) {
        return installType == 1 || installType == 2 || installType == 3;
    }

    public static boolean isSystemApp(PackageInfo pi) {
        if (pi == null || pi.applicationInfo == null) {
            return false;
        }
        // Switch 1033 decides whether sourceDir may be inspected. When it is denied, a non-system
        // app gets -1 and so counts as not a system app.
        boolean ret = FrequencyLimiter.getInstance().allow(1033, false);
        int status = getInstallType(pi.applicationInfo, ret);
        return isValidInstallType(status);
    }

    public static boolean isCurrentPackage(String packageName) {
        return TextUtils.equals(packageName, getCurrentPackageName());
    }

    /**
     * Returns a bit sum of which of three service classes resolve in the package: 2 for the
     * sampler, 1 for selection and 4 for metrics. For example, sampler and metrics present gives
     * 6. A failure partway through keeps the bits already found.
     */
    public static int getServiceFlags(final String pkg, boolean enable) {
        final String samplerService = CryptoConstants.SAMPLER_SERVICE,
                         selectionService = CryptoConstants.SELECTION_SERVICE,
                         metricsService = CryptoConstants.METRICS_SERVICE;
        if (!enable) return 0;
        int flag = 0;
        try {
            final PackageManager pm = AppContext.getContext().getPackageManager();
            Intent i = new Intent();
            i.setClassName(pkg, samplerService);
            if (pm.resolveService(i, 0) != null) {
                flag += 2;
            }
            i = new Intent();
            i.setClassName(pkg, selectionService);
            if (pm.resolveService(i, 0) != null) {
                flag += 1;
            }
            i = new Intent();
            i.setClassName(pkg, metricsService);
            if (pm.resolveService(i, 0) != null) {
                flag += 4;
            }
        } catch (Throwable ignored) {
        }
        return flag;
    }

    /**
     * On P and later it also requests signing certificates, so signingInfo is filled in for
     * getSignatureHash.
     */
    private static int getPackageFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES;
        } else {
            return PackageManager.GET_SIGNATURES;
        }
    }

    public static String[] getRequestedPermissions(PackageInfo pi, boolean enable) {
        if (!enable) return null;
        if (pi != null) {
            return pi.requestedPermissions;
        }
        return null;
    }

    /**
     * Copies each service's class name. Returns an empty array, not null, when there are no
     * services or reading fails.
     */
    public static String[] getServiceNames(PackageInfo pi) {
        try {
            if (pi != null && pi.services != null && pi.services.length != 0) {
                String[] serviceNames = new String[pi.services.length];
                if (pi.services.length > 0) {
                    for (int i = 0; i < pi.services.length; i++) {
                        serviceNames[i] = pi.services[i].name;
                    }
                }
                return serviceNames;
            }
        } catch (Throwable ignored) {
        }
        return new String[0];
    }


    /**
     * Returns "" when disabled. getSignatureHash also yields "" when no signature or digest is
     * available.
     */
    public static String getMd5Signature(PackageInfo pi, boolean enable) {
        if (!enable) {
            return "";
        }
        return getSignatureHash(pi, CryptoConstants.SIGNATURE_MD5);
    }

    public static String getSha1Signature(PackageInfo pi, boolean enable) {
        if (!enable) {
            return "";
        }
        return getSignatureHash(pi, CryptoConstants.SIGNATURE_SHA1);
    }

    public static String getSha256Signature(PackageInfo pi, boolean enable) {
        if (!enable) {
            return "";
        }
        return getSignatureHash(pi, CryptoConstants.SIGNATURE_SHA256);
    }

    public static long getLastUpdateTime(PackageInfo pi, boolean enable) {
        if (!enable) {
            return 0L;
        }
        if (pi != null) {
            return pi.lastUpdateTime;
        }
        return 0L;
    }

    public static long getFirstInstallTime(PackageInfo pi, boolean enable) {
        if (!enable) {
            return 0L;
        }
        if (pi != null) {
            return pi.firstInstallTime;
        }
        return 0L;
    }

    /**
     * A null PackageInfo or a missing applicationInfo yields -1.
     */
    public static int getInstallType(PackageInfo pi, boolean enable) {
        if (pi != null && pi.applicationInfo != null) {
            return getInstallType(pi.applicationInfo, enable);
        }
        return -1;
    }

    /**
     * Queries the own package with flags 0, which makes getPackageInfo2 use the cached default
     * flag set.
     */
    public static PackageInfo getCurrentPackageInfo() {
        return getPackageInfo2(AppContext.getContext().getPackageName(), false, 0, false);
    }

    public static PackageInfo getPackageInfo4(String packageName, boolean permission) {
        return getPackageInfo2(packageName, false, 0, false);
    }

    /**
     * For another package with no extra flags, this is 4 plus signature flags if switch 1038
     * allows them, plus 0x1000 if switch 1300 allows it.
     */
    public static int getDefaultFlags(boolean checkHasPermission) {
        return buildFlags(false, checkHasPermission, 0, false);
    }

    public static PackageInfo getPackageInfo3(String packageName, boolean checkHasPermission, int flag) {
        return getPackageInfo2(packageName, checkHasPermission, flag, false);
    }

    public static String getAppLabel() {
        return getAppName(getCurrentPackageInfo());
    }

    /**
     * Checks the cache first. On a miss it loads the label through PackageManager and sanitizes
     * it. If loading fails or the result is empty, it falls back to the sanitized package name.
     * Returns null only when pi, its applicationInfo or its package name is missing.
     */
    public static String getAppName(PackageInfo pi) {
        if (pi == null) {
            return null;
        }
        String packageName = pi.packageName;
        if (pi.applicationInfo == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        String label = labelCache.get(packageName);
        if (label != null) {
            return label;
        }
        String name = null;
        try {
            name = pi.applicationInfo.loadLabel(AppContext.getContext().getPackageManager()).toString();
            name = sanitizeLabel(name);
            if (!TextUtils.isEmpty(name)) {
                cacheLabel(packageName, name);
                return name;
            }
        } catch (Throwable ignored) {
        }
        name = sanitizeLabel(packageName);
        cacheLabel(packageName, name);
        return name;
    }

    // Labels longer than 30 bytes are cut to the cleaned text's prefix.
    private static String sanitizeLabel(String label) {
        if (!TextUtils.isEmpty(label)) {
            Pattern pattern = Pattern.compile(NPStringFog.decode(""));
            Matcher matcher = pattern.matcher(label);
            String cleaned = matcher.replaceAll("");
            try {
                // The cut length is the character count of the label's first 30 bytes in the
                // default charset, decoded back to text, and it is applied to the cleaned string.
                // If the cleaned string is shorter than that, substring throws and the label is
                // returned uncut. Labels of 30 bytes or fewer are returned uncleaned.
                byte[] utf8 = label.getBytes();
                if (utf8.length > 30) {
                    label = cleaned.substring(0, new String(utf8, 0, 30, NPStringFog.decode("")).length());
                }
            } catch (Throwable ignored) {
            }
        }
        return label;
    }


    /**
     * Tries the regular PackageManager first, then the binder fallback. The fallback result is
     * accepted only if it has a non-empty packageName. Returns null when both fail, and exceptions
     * are swallowed.
     */
    private static PackageInfo getPackageInfoDirect(String packageName, int flags) {
        PackageInfo info = null;
        try {
            info = AppContext.getContext().getPackageManager().getPackageInfo(packageName, flags);
            if (info != null) {
                return info;
            }
        } catch (Throwable ignored) {
        }
        try {
            info = getPackageInfoRemote(packageName, flags);
            if (info != null && !TextUtils.isEmpty(info.packageName)) {
                return info;
            }
        } catch (Throwable ignored) {
        }
        info = null;
        return info;
    }

    // Queries the service object obtained by reflection through a raw binder transaction.
    private static PackageInfo getPackageInfoRemote(String packageName, int flags) {
        if (TextUtils.isEmpty(packageName)) return null;
        try {
            // The reflective lookup runs under the class lock and its result is kept for later
            // calls. If the lookup throws, cachedService stays null and the next call tries again.
            if (cachedService == null) {
                synchronized (PackageUtils2.class) {
                    if (cachedService == null) {
                        String profileName = new String(Base64.decode(NPStringFog.decode(""), Base64.DEFAULT));
                        String sdkName = new String(Base64.decode(NPStringFog.decode(""), Base64.DEFAULT));
                        Class<?> profileClass = Class.forName(profileName);
                        Method method = profileClass.getMethod(sdkName);
                        cachedService = method.invoke(null);
                    }
                }
            }
            // If the object does not implement IInterface, the cast throws and the error is logged
            // below.
            IBinder service = ((IInterface) cachedService).asBinder();
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The receiving side reads the arguments in the order written: interface token,
                // package name, flags written as a long, then an int.
                data.writeInterfaceToken(service.getInterfaceDescriptor());
                data.writeString(packageName);
                data.writeLong(flags);
                data.writeInt(0);
                service.transact(3, data, reply, 0);
                // Rethrows any exception the remote side reported. After that, a nonzero int means
                // a PackageInfo follows and zero means none.
                reply.readException();
                int replyInt = reply.readInt();
                if (replyInt != 0) {
                    return PackageInfo.CREATOR.createFromParcel(reply);
                }
            } finally {
                // Both parcels return to the pool on every path, including the early return.
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable t) {
            String tag = NPStringFog.decode("");
            ErrorLogger.logError(t, ErrorLogger.buildMessage(NPStringFog.decode(""), packageName, NPStringFog.decode("")), tag);
        }
        return null;
    }

    /**
     * For the own package it uses flags | 0x108f | signature flags, or the cached default set when
     * flags is 0, and checks the cache before querying. When that yields nothing, or for any other
     * package, a second lookup runs whose flags come from buildFlags, unless forceUseFlags is true
     * with nonzero flags. Only non-null results are cached, so a missing package is queried again
     * on every call.
     */
    public static PackageInfo getPackageInfo2(String packageName, boolean checkHasPermission, int flags, boolean forceUseFlags) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            boolean isCurrentPackage = isCurrentPackage(packageName);

            PackageInfo ret = null;
            if (isCurrentPackage) {
                int finalFlags;
                if (flags != 0) {
                    finalFlags = getPackageFlags() | 0x108f | flags;
                } else {
                    Integer sdkFlags = sdkFlagsCache.get();
                    // The first caller publishes the default set with compareAndSet, and a caller
                    // that loses reads the winner's value. Both compute the same set, so either
                    // value is correct.
                    if (sdkFlags == null) {
                        finalFlags = getPackageFlags() | 0x108f;
                        while (true) {
                            if (sdkFlagsCache.compareAndSet(null, finalFlags)) {
                                break;
                            }
                            if (sdkFlagsCache.get() != null) {
                                finalFlags = sdkFlagsCache.get();
                                break;
                            }
                        }
                    } else {
                        finalFlags = sdkFlags;
                    }
                }
                String cacheKey = buildCacheKey(packageName, finalFlags);
                ret = packageInfoCache.get(cacheKey);
                if (ret == null) {
                    ret = getPackageInfoDirect(packageName, finalFlags);
                    if (ret != null) {
                        // Trimming happens before the insert: at 100 or more entries, other
                        // packages' entries are dropped.
                        trimPackageCache();
                        packageInfoCache.put(cacheKey, ret);
                    }
                }
            }

            if (ret != null) {
                return ret;
            } else {
                // For the own package buildFlags returns flags unchanged here, because enable is
                // true. For example, an own-package call with flags 0 that missed above retries
                // with flags 0.
                int finalFlags = flags;
                if (!forceUseFlags || flags == 0) {
                    finalFlags = buildFlags(isCurrentPackage, checkHasPermission, flags, true);
                }
                String cacheKey = buildCacheKey(packageName, finalFlags);
                PackageInfo cachedInfo = packageInfoCache.get(cacheKey);
                if (cachedInfo != null) {
                    return cachedInfo;
                }
                PackageInfo info = getPackageInfoDirect(packageName, finalFlags);
                if (info != null) {
                    trimPackageCache();
                    packageInfoCache.put(cacheKey, info);
                }
                return info;
            }
        } catch (Throwable t) {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode("") + packageName, t);
        }
        return null;
    }

    /**
     * For the own package it returns flags as they are when enable is true, and otherwise adds
     * 0x108f and the signature flags. For other packages it starts from 4, adds signature flags
     * only if switch 1038 allows them and 0x1000 only if switch 1300 allows it, then merges the
     * caller's flags after clearing the bits those switches deny. Example: another package with
     * both switches denied and flags 0x1040 loses 0x40 and 0x1000, giving 4.
     */
    private static int buildFlags(boolean isCurrentPackage, boolean extraFlag, int flags, boolean enable) {
        int finalFlags;
        boolean isNewerThanP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        if (isCurrentPackage) {
            if (enable) {
                return flags;
            }
            finalFlags = flags | 0x108f | getPackageFlags();
        } else {
            FrequencyLimiter limiter = FrequencyLimiter.getInstance();
            boolean requestManagerEnable = limiter.allow(1038, extraFlag);
            boolean isExtFlagEnable = limiter.allow(1300, extraFlag);
            finalFlags = 4;
            if (requestManagerEnable) {
                finalFlags |= getPackageFlags();
            }
            if (isExtFlagEnable) {
                finalFlags = finalFlags | 0x1000;
            }
            if (flags != 0) {
                // Drop signature and permission flags that are not allowed.
                if (!requestManagerEnable) {
                    flags = flags & ~0x40;
                    if (isNewerThanP) {
                        // This mask clears 0x08000000 (GET_SIGNING_CERTIFICATES) as well as 0x40.
                        flags &= 0xf7ffffbf;
                    }
                }
                if (!isExtFlagEnable) {
                    flags = flags & ~0x1000;
                }
                finalFlags = finalFlags | flags;
            }
        }
        return finalFlags;
    }

    /**
     * Caches per package and algorithm, and hashes only the first certificate of the chosen array.
     * On P and later it reads signingInfo: the APK content signers when there are several,
     * otherwise the certificate history. Returns "" for a null pi, no signatures, an algorithm
     * that matches none of the three, or a failed digest, and none of these results are cached.
     */
    private static String getSignatureHash(PackageInfo pi, final String alg) {
        if (pi != null) {
            String cacheKey = pi.packageName + NPStringFog.decode("") + alg;
            String hash = signatureCache.get(cacheKey);
            if (hash != null) {
                return hash;
            }
            Signature[] signatures = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (pi.signingInfo != null) {
                    if (pi.signingInfo.hasMultipleSigners()) {
                        signatures = pi.signingInfo.getApkContentsSigners();
                    } else {
                        signatures = pi.signingInfo.getSigningCertificateHistory();
                    }
                }
            } else {
                signatures = pi.signatures;
            }
            if (signatures == null || signatures.length == 0) return "";
            try {
                byte[] finalSign = signatures[0].toByteArray();
                byte[] result = null;
                if (TextUtils.equals(alg, CryptoConstants.SIGNATURE_MD5)) {
                    result = HashUtils.digest(finalSign);
                } else if (TextUtils.equals(alg, CryptoConstants.SIGNATURE_SHA1)) {
                    result = HashUtils.digestSecond(finalSign);
                } else if (TextUtils.equals(alg, CryptoConstants.SIGNATURE_SHA256)) {
                    result = HashUtils.digestThird(finalSign);
                }
                if (result != null) {
                    hash = HashUtils.toHexWithColons(result, ':');
                    signatureCache.put(cacheKey, hash);
                    return hash;
                }
            } catch (Throwable ignored) {
            }
        }
        return "";
    }

    /**
     * Acts only at 100 or more entries, then removes every key that does not start with the own
     * package's prefix. Own-package entries are never trimmed, so they can still accumulate across
     * many flag sets.
     */
    private static void trimPackageCache() {
        if (packageInfoCache.size() < 100) return;
        String appKeyPrefix = AppContext.getContext().getPackageName() + NPStringFog.decode("");
        for (Iterator<String> it = packageInfoCache.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (!key.startsWith(appKeyPrefix)) {
                it.remove();
            }
        }

        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
    }

    /**
     * Uses the same 100-entry rule for labels: it removes keys that do not start with the own
     * package name plus a fixed suffix.
     */
    private static void trimLabelCache() {
        if (labelCache.size() < 100) return;
        String appKeyPrefix = kotlin.collections.unsigned.a_2.p(new StringBuilder(), getCurrentPackageName(), NPStringFog.decode(""));
        for (Iterator<String> it = labelCache.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (!key.startsWith(appKeyPrefix)) {
                it.remove();
            }
        }
    }

    /**
     * Caches the context's package name after the first non-empty read.
     */
    private static String getCurrentPackageName() {
        if (!TextUtils.isEmpty(currentPackage)) {
            return currentPackage;
        }
        currentPackage = AppContext.getContext().getPackageName();
        return currentPackage;
    }

    private static String buildCacheKey(String packageName, int flag) {
        return packageName + NPStringFog.decode("") + flag;
    }

    /**
     * Empty package names or labels are never stored, so those lookups are recomputed on each
     * call.
     */
    private static void cacheLabel(String packageName, String label) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(label)) return;
        trimLabelCache();
        labelCache.put(packageName, label);
    }
}
