/*
 * Builds a JSON report that sorts the current device into an integer type code by running six
 * probes: system features, property and name matching, build-field keyword matching, CPU property
 * prefixes, screen size and UI mode. Each probe returns its own JSONObject. collect() calls them
 * in a fixed order, stores each non-empty result under its own key in one detail object, and reads
 * back the code or flag fields each probe wrote. Some results are then adjusted using others
 * before a fixed priority chain picks a final code and a reason number. buildResult wraps the
 * code, the reason and the detail into the returned object. The static key arrays are the only
 * shared state; they are filled at class load and only read afterwards.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and collect() is the only public entry point.
 */
public final class DeviceInfoCollector {
    /**
     * Both arrays are assigned in the static block below. romNameKeys goes through matchKeys with
     * compare mode 1. deviceNameKeys is read in step 3 of collectRootInfo, where keys containing
     * the deviceProps string are skipped unless the property equalled it.
     */
    private static final String[] romNameKeys;
    private static final String[] deviceNameKeys;

    static {
        romNameKeys = new String[]{NPStringFog.decode(""), NPStringFog.decode("")};
        deviceNameKeys =
                new String[]{NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")};
    }

    /**
     * Read by collectRootInfo with compare mode 2 (exact equality), and only when the lowered
     * property equals deviceProps.
     */
    private static final String[] brandKeys = new String[]{
            NPStringFog.decode("")
    };
    /**
     * Read with compare mode 7 (exact equality), and only when the lowered property contains the
     * substring tested into isHuaweiDebugger.
     */
    private static final String[] hardwareKeys = new String[]{
            NPStringFog.decode("")
    };
    /**
     * Read on every collectRootInfo run with compare mode 3, which counts a value as a hit when it
     * contains the mode's substring.
     */
    private static final String[] modelKeys = new String[]{
            NPStringFog.decode("")
    };
    /**
     * Read on every collectRootInfo run with compare mode 4, under which any non-empty value
     * counts as a hit.
     */
    private static final String[] socKeys = new String[]{
            NPStringFog.decode("")
    };
    /**
     * Read with compare mode 5 (lowercase equality or lowercase containment), and only when the
     * isQualcommSoc substring test passed.
     */
    private static final String[] prefixKeys = new String[]{
            NPStringFog.decode("")
    };
    /**
     * Read with compare mode 6 (containment plus a full regex match), under the same isQualcommSoc
     * condition as prefixKeys.
     */
    private static final String[] prefixKeys2 = new String[]{
            NPStringFog.decode("")
    };
    /**
     * collectSocInfo reads the value for each of these keys and tests it by prefix. Each key is
     * checked on its own, so both vendor flags can end up true.
     */
    private static final String[] cpuPrefixes = new String[]{
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode("")
    };
    /**
     * Substrings searched in the lowered platform property and in the lowered Build.DEVICE. The
     * first keyword in array order that matches sets the flag and ends the loop.
     */
    private static final String[] deviceKeywords = new String[]{
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode("")
    };

    /**
     * Tested with startsWith against the lowered platform property only, and only when the
     * isMediaTekSoc substring test passed.
     */
    private static final String[] devicePrefixes = new String[]{
            NPStringFog.decode(""),
            NPStringFog.decode("")
    };

    /**
     * The last keyword group collectModelInfo tries; a hit writes model code 1. containsAny
     * lowercases the field but uses each keyword as written, so only lowercase keywords in these
     * groups can match.
     */
    private static final String[] boardKeys = new String[]{
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode("")
    };

    /**
     * First group tried by collectModelInfo; a hit writes code 3 and stops all later matching.
     */
    private static final String[] vendorKeys = new String[]{
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode("")
    };

    /**
     * Second group, mapping to code 2.
     */
    private static final String[] vendorKeys2 = new String[]{
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode("")
    };

    /**
     * Third group, mapping to code 4.
     */
    private static final String[] manufacturerKeys = new String[]{
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode("")
    };

    /**
     * Fourth group, mapping to code 7.
     */
    private static final String[] chipKeys = new String[]{
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode("")
    };

    /**
     * Fifth group, mapping to code 9.
     */
    private static final String[] productKeys = new String[]{
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode("")
    };

    /**
     * Sixth group, mapping to code 8. It is checked before boardKeys, so a device that hits both
     * gets 8.
     */
    private static final String[] hardwareKeys2 = new String[]{
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode("")
    };

    /**
     * Turns a type code into a label used only in debug log text; the label is never stored in the
     * result. Codes 0 to 9 each have their own label, and every other value, including -1, gets
     * the default label.
     */
    private static String describeCode(int code) {
        switch (code) {
            case 0:
                return NPStringFog.decode("");
            case 1:
                return NPStringFog.decode("");
            case 2:
                return NPStringFog.decode("");
            case 3:
                return NPStringFog.decode("");
            case 4:
                return NPStringFog.decode("");
            case 5:
                return NPStringFog.decode("");
            case 6:
                return NPStringFog.decode("");
            case 7:
                return NPStringFog.decode("");
            case 8:
                return NPStringFog.decode("");
            case 9:
                return NPStringFog.decode("");
            default:
                return NPStringFog.decode("");
        }
    }

    /**
     * Null and empty both become "", so the contains and startsWith calls that follow never see
     * null.
     */
    private static String lowerOrEmpty(String s) {
        return TextUtils.isEmpty(s) ? "" : s.toLowerCase();
    }

    /**
     * The order of the steps matters. Step 5 can write a flag into rootInfo after rootInfo was
     * already read, so rootEarly is read again there. The model result can then fill in an unknown
     * screen result before the socRooted check and the final chain use it.
     */
    public static JSONObject collect() {
        final String TAG = NPStringFog.decode("");
        Logger2.debug(TAG, NPStringFog.decode(""));
        JSONObject deviceInfo = new JSONObject();

        // 1) 功能信息
        JSONObject featureInfo = collectFeatureInfo();
        // If there is no context, collectFeatureInfo returns an empty object. That object is not
        // stored here, and the optInt below falls back to -1.
        putIfNotEmpty(deviceInfo, NPStringFog.decode(""), featureInfo);
        // -1 means either that no code field was written or that collectFeatureInfo found no
        // matching feature rule and wrote -1 itself.
        int featureDeviceType = featureInfo.optInt(NPStringFog.decode(""), -1);
        if (featureDeviceType != -1) {
            String typeDesc = describeCode(featureDeviceType);
            Logger2.debug(TAG, NPStringFog.decode("") + typeDesc);
        }

        // 2) 系统属性与设备名称信息
        JSONObject rootInfo = collectRootInfo();
        putIfNotEmpty(deviceInfo, NPStringFog.decode(""), rootInfo);
        // Two separate flags from the root-info object. rootEarly feeds the priority chain
        // directly, while socRooted only counts in the check after the UI-mode step, and only when
        // the screen result is 1.
        boolean rootEarly = rootInfo.optBoolean(NPStringFog.decode(""), false);
        boolean socRooted = rootInfo.optBoolean(NPStringFog.decode(""), false);
        if (rootEarly) {
            Logger2.debug(TAG, NPStringFog.decode(""));
        } else if (socRooted) {
            Logger2.debug(TAG, NPStringFog.decode(""));
        }

        // 3) 设备类型推测（Model）
        JSONObject deviceModelInfo = collectModelInfo();
        putIfNotEmpty(deviceInfo, NPStringFog.decode(""), deviceModelInfo);
        // -1 when collectModelInfo wrote no code. That happens when no keyword group, prefix rule
        // or car-feature rule matched, or when a JSON error cut the method short.
        int deviceType = deviceModelInfo.optInt(NPStringFog.decode(""), -1);
        logCode(NPStringFog.decode(""), deviceType);

        // 4) CPU 属性前缀识别
        JSONObject socVendorInfo = collectSocInfo();
        putIfNotEmpty(deviceInfo, NPStringFog.decode(""), socVendorInfo);
        // Each flag defaults to false when the SOC object lacks it. Both can be true, and the
        // chain checks the Qualcomm one first.
        boolean isQualcommSoc = socVendorInfo.optBoolean(NPStringFog.decode(""), false);
        boolean isMediaTekSoc = socVendorInfo.optBoolean(NPStringFog.decode(""), false);
        if (isQualcommSoc)
            Logger2.debug(TAG, NPStringFog.decode(""));
        if (isMediaTekSoc)
            Logger2.debug(TAG, NPStringFog.decode(""));

        // 5) 屏幕信息（推断）
        JSONObject screenInfo = collectScreenInfo();
        putIfNotEmpty(deviceInfo, NPStringFog.decode(""), screenInfo);
        // 1 or 0 from the screen probe's thresholds, or -1 when nothing decided it or there was no
        // context.
        int screenType = screenInfo.optInt(NPStringFog.decode(""), -1);
        if (screenType == 0)
            Logger2.debug(TAG, NPStringFog.decode(""));
        // Only a screen result of 1 leads here. If rootEarly is still false and the package
        // manager reports the feature, a true flag and a reason are written into rootInfo. The
        // reason is written only if none exists yet.
        if (screenType == 1) {
            // 未命中标记时，再按系统功能补充标记
            if (!rootEarly && screenType == 1) {
                Context pctx = AppContext.getContext();
                if (pctx != null) {
                    try {
                        PackageManager pm = pctx.getPackageManager();
                        if (pm.hasSystemFeature(NPStringFog.decode(""))) {
                            try {
                                rootInfo.put(NPStringFog.decode(""), true);
                                if (!rootInfo.has(NPStringFog.decode("")))
                                    rootInfo.put(NPStringFog.decode(""), NPStringFog.decode(""));
                            } catch (JSONException e) {
                                Logger2.warnMessage(TAG, NPStringFog.decode("") + e.getMessage());
                            }
                            Logger2.debug(TAG, NPStringFog.decode(""));
                        }
                    } catch (Throwable t) {
                        Logger2.debug(TAG, NPStringFog.decode("") + t.getMessage());
                    }
                }
            }
            // rootEarly is read again so that a flag written just above takes effect in the
            // priority chain below.
            rootEarly = rootInfo.optBoolean(NPStringFog.decode(""), false);
            Logger2.debug(TAG, NPStringFog.decode(""));
        }

        // 6) UI MODE 信息
        JSONObject uiMode = collectUiModeInfo();
        putIfNotEmpty(deviceInfo, NPStringFog.decode(""), uiMode);
        // Among UI-mode results, only 5 outranks rootEarly in the chain. The other values are
        // consulted only after every model and screen branch.
        int uiModeType = uiMode.optInt(NPStringFog.decode(""), -1);
        logCode(NPStringFog.decode(""), uiModeType);

        // 型号判定为 1 且屏幕未判定时，屏幕结果按 1 处理
        if (deviceType == 1) {
            if (screenType == -1) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                screenType = 1;
            }
        }

        // 7) 综合判定
        Logger2.debug(TAG, NPStringFog.decode(""));
        Logger2.debug(TAG, NPStringFog.decode("") + featureDeviceType + NPStringFog.decode("") + rootEarly + NPStringFog.decode("") + deviceType + NPStringFog.decode("") + isQualcommSoc + NPStringFog.decode("") + isMediaTekSoc + NPStringFog.decode("") + screenType + NPStringFog.decode("") + uiModeType);

        // socRooted is promoted to rootEarly only when the screen result is 1. rootEarly then
        // gives final code 0 with reason 7, unless a feature code of 3, 2, 7, 4 or 6 or a UI mode
        // of 5 ranks higher.
        if (!rootEarly && socRooted) {
            if (screenType == 1) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                rootEarly = true;
            }
        }

        String debugMsg = NPStringFog.decode("");
        // 按优先级依次判定：类型码、判定序号与来源说明
        int finalCode;
        int finalReason;
        String finalDesc;
        if (featureDeviceType == 3) {
            finalCode = 3;
            finalReason = 0;
            finalDesc = NPStringFog.decode("");
        } else if (featureDeviceType == 2) {
            finalCode = 2;
            finalReason = 1;
            finalDesc = NPStringFog.decode("");
        } else if (featureDeviceType == 7) {
            finalCode = 7;
            finalReason = 2;
            finalDesc = NPStringFog.decode("");
        } else if (featureDeviceType == 4) {
            finalCode = 4;
            finalReason = 3;
            finalDesc = NPStringFog.decode("");
        } else if (featureDeviceType == 6) {
            finalCode = 6;
            finalReason = 4;
            finalDesc = NPStringFog.decode("");
        } else if (uiModeType == 5) {
            finalCode = 5;
            finalReason = 6;
            finalDesc = NPStringFog.decode("");
        } else if (rootEarly) {
            finalCode = 0;
            finalReason = 7;
            finalDesc = NPStringFog.decode("");
        } else if (featureDeviceType == 0) {
            finalCode = 0;
            finalReason = 8;
            finalDesc = NPStringFog.decode("");
        } else if (featureDeviceType == 1) {
            finalCode = 1;
            finalReason = 9;
            finalDesc = NPStringFog.decode("");
        } else if (deviceType == 7) {
            finalCode = 7;
            finalReason = 10;
            finalDesc = NPStringFog.decode("");
        } else if (deviceType == 8) {
            finalCode = 8;
            finalReason = 11;
            finalDesc = NPStringFog.decode("");
        } else if (deviceType == 9) {
            finalCode = 9;
            finalReason = 12;
            finalDesc = NPStringFog.decode("");
        } else if (deviceType == 1) {
            finalCode = 1;
            finalReason = 13;
            finalDesc = NPStringFog.decode("");
        } else if (deviceType == 0) {
            finalCode = 0;
            finalReason = 14;
            finalDesc = NPStringFog.decode("");
        } else if (screenType == 0) {
            finalCode = 0;
            finalReason = 15;
            finalDesc = NPStringFog.decode("");
        } else if (screenType == 1) {
            finalCode = 1;
            finalReason = 16;
            finalDesc = NPStringFog.decode("");
        } else if (uiModeType == 0) {
            finalCode = 0;
            finalReason = 17;
            finalDesc = NPStringFog.decode("");
        } else if (uiModeType == 1) {
            finalCode = 1;
            finalReason = 18;
            finalDesc = NPStringFog.decode("");
        } else if (isQualcommSoc) {
            finalCode = 0;
            finalReason = 19;
            finalDesc = NPStringFog.decode("");
        } else if (isMediaTekSoc) {
            finalCode = 1;
            finalReason = 20;
            finalDesc = NPStringFog.decode("");
        } else {
            finalCode = -1;
            finalReason = 21;
            finalDesc = NPStringFog.decode("");
        }
        Logger2.debug(TAG, NPStringFog.decode("") + describeCode(finalCode) + debugMsg + finalDesc + NPStringFog.decode(""));
        // The final code and reason go into the result. The human-readable descriptions appear
        // only in the log line above.
        JSONObject result = buildResult(finalCode, finalReason, deviceInfo);
        return result;
    }

    /**
     * Puts the two integers under two fixed keys, plus the detail object when it has entries. If
     * any put throws, only the two integers are retried, so the detail is dropped. If that retry
     * also throws, an empty object is returned.
     */
    private static JSONObject buildResult(int type, int type2, JSONObject detail) {
        final String TAG = NPStringFog.decode("");
        final String TYPE = NPStringFog.decode("");
        final String TYPE2 = NPStringFog.decode("");
        JSONObject result = new JSONObject();
        try {
            result.put(TYPE2, type);
            result.put(TYPE, type2);
            if (detail.length() > 0)
                result.put(NPStringFog.decode(""), detail);
        } catch (JSONException e) {
            String error = NPStringFog.decode("") + e.getMessage();
            Logger2.warnMessage(TAG, error);
            try {
                result.put(TYPE2, type);
                result.put(TYPE, type2);
            } catch (JSONException ex) {
                Logger2.warnMessage(TAG, NPStringFog.decode("") + ex.getMessage());
                return new JSONObject();
            }
        }
        return result;
    }

    /**
     * Skips the -1 "unknown" code, so only decided results are logged.
     */
    private static void logCode(String desc, int code) {
        if (code != -1) {
            String codeDesc = describeCode(code);
            Logger2.debug(NPStringFog.decode(""), codeDesc + NPStringFog.decode("") + desc);
        }
    }

    /* ------------------- 内部辅助函数 ------------------- */
    private static void putIfNotEmpty(JSONObject container, String key, JSONObject subJson) {
        // Null and empty objects are skipped, so the detail never holds empty sub-objects. A
        // failed put is logged and leaves the container without that key.
        if (subJson != null && subJson.length() > 0) {
            try {
                container.put(key, subJson);
            } catch (JSONException e) {
                String error = ErrorLogger.buildMessage(NPStringFog.decode(""), key, NPStringFog.decode("")).append(e.getMessage()).toString();
                Logger2.warnMessage(NPStringFog.decode(""), error);
            }
        }
    }

    /**
     * 读取一组系统属性，非空值合并写入嵌套对象；
     * reverseFlag 选择比较方式，命中时写入标记与原因（原因仅在未写入过时写入）
     */
    private static void matchKeys(JSONObject target, String[] fields, int reverseFlag, String reason) throws JSONException {
        // 尝试复用已有子对象
        JSONObject nested = null;
        // Reuses the nested object already stored under the fixed key, so several calls on the
        // same target gather values from every key group into one object instead of replacing it.
        try {
            if (target.has(NPStringFog.decode("")))
                nested = target.getJSONObject(NPStringFog.decode(""));
        } catch (JSONException ignore) {
        }
        if (nested == null) nested = new JSONObject();

        boolean addedNested = false;
        for (String field : fields) {
            // Fields whose value is empty are skipped entirely: they are neither stored nor
            // compared.
            String v = DataUtil.invokeReflective(field, "");
            if (!TextUtils.isEmpty(v)) {
                nested.put(field, v);
                addedNested = true;
                boolean hit;
                // Mode 1 and mode 2 use exact equality. Mode 3 uses containment. Mode 4 counts any
                // non-empty value. Mode 5 compares or searches the lowercased value. Mode 6 needs
                // containment plus String.matches, which must match the whole value. Mode 7 uses
                // exact equality. Any other mode never hits.
                switch (reverseFlag) {
                    case 1:
                        hit = v.equals(NPStringFog.decode(""));
                        break;
                    case 2:
                        hit = v.equals(NPStringFog.decode(""));
                        break;
                    case 3:
                        hit = v.contains(NPStringFog.decode(""));
                        break;
                    case 4:
                        hit = true;
                        break;
                    case 5:
                        hit = NPStringFog.decode("").equals(v.toLowerCase()) || v.toLowerCase()
                                .contains(NPStringFog.decode(""));
                        break;
                    case 6:
                        hit = v.contains(NPStringFog.decode("")) && v.matches(NPStringFog.decode(""));
                        break;
                    case 7:
                        hit = NPStringFog.decode("").equals(v);
                        break;
                    default:
                        hit = false;
                        break;
                }
                if (hit) {
                    // Every hit sets the flag, but only the first reason is kept. For example, if
                    // brandKeys hits and later modelKeys also hits, the brandKeys reason stays.
                    target.put(NPStringFog.decode(""), true);
                    if (!target.has(NPStringFog.decode("")))
                        target.put(NPStringFog.decode(""), reason);
                }
            }
        }
        // The nested object is written only when at least one value was non-empty. A JSONException
        // from any put goes to the caller, where it ends collectRootInfo early.
        if (addedNested) {
            target.put(NPStringFog.decode(""), nested);
        }
    }

    /**
     * 小封装，用于捕获 PackageManager 特征异常
     */
    private static boolean hasFeature(PackageManager pm, String feature) {
        // Any throwable counts as "feature absent", so a failing lookup cannot abort a probe.
        try {
            return pm.hasSystemFeature(feature);
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean isLargeScreen(Configuration configuration) {
        try {
            // 600 dp is the cutoff: smallestScreenWidthDp 599 gives false and 600 gives true. It
            // is the same threshold as the first rule in collectScreenInfo.
            return configuration.smallestScreenWidthDp >= 600;
        } catch (Throwable t) {
            return false;
        }
    }

    // ----------------- 关键字匹配 -----------------

    /**
     * 值转小写后是否包含任意关键字
     */
    private static boolean containsAny(String value, String[] keys) {
        // Null or empty values never match.
        if (TextUtils.isEmpty(value)) return false;
        // Only the value is lowercased, and the keywords are compared as written.
        String lower = value.toLowerCase();
        for (String k : keys) {
            if (lower.contains(k)) return true;
        }
        return false;
    }

    /**
     * 基于多个字段匹配关键字，匹配成功则写入类型码
     *
     * @return true 表示已命中并写入
     */
    private static boolean matchAndPut(JSONObject out,
                                       String brand,
                                       String platform,
                                       String model,
                                       String board,
                                       String[] keys,
                                       int typeCode) {
        try {
            // The check stops at the first field that hits, in the order brand, platform, model,
            // board.
            boolean hit = containsAny(brand, keys)
                    || containsAny(platform, keys)
                    || containsAny(model, keys)
                    || containsAny(board, keys);
            // A typeCode of -1 is never written, even on a hit, so that call always reports no
            // match.
            if (hit && typeCode != -1) {
                out.put(NPStringFog.decode(""), typeCode);
                return true;
            }
        } catch (JSONException e) {
            String msg = NPStringFog.decode("") + e.getMessage();
            Logger2.warnMessage(NPStringFog.decode(""), msg);
        }
        // Also returns false when the put failed, so the caller goes on to the next keyword group.
        return false;
    }

    private static String getSystemPropertyLower() {
        // A null from the config store becomes "", so callers can call contains and equals without
        // a null check.
        String sp = ConfigStore.getInstance().getString(1011, false);
        if (sp != null) {
            return sp.toLowerCase();
        }
        return "";
    }

    private static String getPlatformProperty() {
        // Both null and empty values come back as "".
        String platform = ConfigStore.getInstance().getString(1013, false);
        if (!TextUtils.isEmpty(platform)) {
            return platform;
        }
        return "";
    }

    /**
     * Starts the flag at false, then lets each step turn it on, with the reason kept from the
     * first step that hits. Raw values are gathered into nested objects. A JSON error at any point
     * returns what was built so far.
     */
    private static JSONObject collectRootInfo() {
        final String deviceProps = NPStringFog.decode("");
        final String deviceNestedKey = NPStringFog.decode("");
        final String LOG_TAG = NPStringFog.decode("");
        final String key_is_root = NPStringFog.decode("");
        final String key_method = NPStringFog.decode("");

        JSONObject obj = new JSONObject();
        try {
            // Written first so the flag is present, as false, even when no step hits.
            obj.put(key_is_root, false);

            // ----------------- 0. 按系统属性匹配各组属性键 -----------------
            String systemProperty = getSystemPropertyLower();
            // Exact comparison against the lowercased property, so the constant only matches if it
            // is lowercase itself.
            boolean isDeviceProperty = deviceProps.equals(systemProperty);
            boolean isQualcommSoc = systemProperty.contains(NPStringFog.decode(""));
            boolean isMediaTekSoc = systemProperty.contains(NPStringFog.decode(""));
            boolean isHuaweiDebugger = systemProperty.contains(NPStringFog.decode(""));
            Context ctx = AppContext.getContext();
            // The conditional groups run before the three unconditional ones, so under
            // first-reason-wins their reasons take precedence.
            if (isDeviceProperty) matchKeys(obj, brandKeys, 2, NPStringFog.decode(""));
            if (isHuaweiDebugger)
                matchKeys(obj, DeviceInfoCollector.hardwareKeys, 7, NPStringFog.decode(""));
            if (isQualcommSoc) {
                matchKeys(obj, prefixKeys, 5, NPStringFog.decode(""));
                matchKeys(obj, prefixKeys2, 6, NPStringFog.decode(""));
            }
            matchKeys(obj, romNameKeys, 1, NPStringFog.decode(""));
            matchKeys(obj, DeviceInfoCollector.modelKeys, 3, NPStringFog.decode(""));
            matchKeys(obj, DeviceInfoCollector.socKeys, 4, NPStringFog.decode(""));

            String hitFlag = NPStringFog.decode("");
            String methodHit = NPStringFog.decode("");

            // ----------------- 1. Settings.Global 设置项 -----------------
            if (ctx != null && Build.VERSION.SDK_INT >= 31) {
                try {
                    String device_name = Settings.Global.getString(ctx.getContentResolver(), NPStringFog.decode(""));
                    if (!TextUtils.isEmpty(device_name)) {
                        obj.put(NPStringFog.decode(""), device_name);
                        // The setting counts as a hit only when it exactly equals one of the two
                        // constants.
                        if (methodHit.equals(device_name) || hitFlag.equals(device_name)) {
                            obj.put(key_is_root, true);
                            if (!obj.has(key_method)) obj.put(key_method, NPStringFog.decode(""));
                        }
                    }
                } catch (Throwable t) {
                    // A failed settings read is logged, and the remaining steps still run.
                    Logger2.warnMessage(LOG_TAG, NPStringFog.decode("") + t.getMessage());
                }
            }

            // ----------------- 2. 名称与 deviceKeywords 匹配 -----------------
            String productName = getPlatformProperty();
            String deviceName = Build.DEVICE;
            // Null becomes "", so the lowercasing below is safe.
            if (TextUtils.isEmpty(deviceName)) deviceName = "";
            if (!TextUtils.isEmpty(deviceName))
                obj.put(NPStringFog.decode(""), deviceName);

            String productLower = productName.toLowerCase();
            String deviceLower = deviceName.toLowerCase();

            for (String brand : deviceKeywords) {
                if (productLower.contains(brand) || deviceLower.contains(brand)) {
                    obj.put(key_is_root, true);
                    if (!obj.has(key_method))
                        obj.put(key_method, NPStringFog.decode(""));
                    break;
                }
            }

            // ----------------- 前缀匹配 -----------------
            if (isMediaTekSoc) {
                for (String brand : devicePrefixes) {
                    if (productLower.startsWith(brand)) {
                        obj.put(key_is_root, true);
                        if (!obj.has(key_method))
                            obj.put(key_method, NPStringFog.decode(""));
                        break;
                    }
                }
            }

            // ----------------- 3. 系统属性合并输出 -----------------
            {
                JSONObject merged = null;
                try {
                    if (obj.has(deviceNestedKey)) merged = obj.getJSONObject(deviceNestedKey);
                } catch (JSONException ignore) {
                }
                if (merged == null) merged = new JSONObject();
                boolean merged_added = false;
                for (String sk : DeviceInfoCollector.deviceNameKeys) {
                    // Keys containing deviceProps are read only when the system property equalled
                    // deviceProps.
                    if (!isDeviceProperty && sk.contains(deviceProps)) continue;
                    String sv = DataUtil.invokeReflective(sk, "");
                    if (!TextUtils.isEmpty(sv)) {
                        merged.put(sk, sv);
                        merged_added = true;
                        // Stored values are also compared exactly against the same two constants
                        // as the settings step.
                        if (hitFlag.equals(sv) || methodHit.equals(sv)) {
                            obj.put(key_is_root, true);
                            if (!obj.has(key_method)) obj.put(key_method, NPStringFog.decode(""));
                        }
                    }
                }
                if (merged_added) obj.put(deviceNestedKey, merged);
            }
            // ----------------- 4. screenLayout + 系统功能判定 -----------------
            if (ctx != null) {
                try {
                    Configuration cfg = ctx.getResources().getConfiguration();
                    // The mask keeps only the size bits of screenLayout.
                    int layout = cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                    boolean hasPc = ctx.getPackageManager().hasSystemFeature(NPStringFog.decode(""));
                    // Both a large or xlarge layout and the package-manager feature are needed for
                    // this hit.
                    if (layout == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                            layout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                        if (hasPc) {
                            obj.put(key_is_root, true);
                            if (!obj.has(key_method))
                                obj.put(key_method, NPStringFog.decode(""));
                        }
                    }
                } catch (Throwable t) {
                    Logger2.warnMessage(LOG_TAG, NPStringFog.decode("") + t.getMessage());
                }
            }
        } catch (JSONException e) {
            Logger2.warnMessage(LOG_TAG, NPStringFog.decode("") + e.getMessage());
        }
        return obj;
    }

    /**
     * 按 CPU 相关系统属性的前缀写入两个布尔标记
     */
    private static JSONObject collectSocInfo() {
        final String QCOM = NPStringFog.decode("");
        final String MTK = NPStringFog.decode("");
        JSONObject out = new JSONObject();
        try {
            // Both flags start false so the object always carries them, unless the first put
            // throws.
            out.put(MTK, false);
            out.put(QCOM, false);
            for (String key : cpuPrefixes) {
                String cpu_info = DataUtil.invokeReflective(key, "");
                if (!TextUtils.isEmpty(cpu_info)) {
                    // Any of three prefixes sets the MTK flag, and one prefix sets the QCOM flag.
                    // Once a flag is set, a later key cannot clear it.
                    if (cpu_info.startsWith(NPStringFog.decode("")) || cpu_info.startsWith(NPStringFog.decode(
                            ""))
                            || cpu_info.startsWith(NPStringFog.decode(""))) {
                        out.put(MTK, true);
                    }
                    if (cpu_info.startsWith(NPStringFog.decode(""))) {
                        out.put(QCOM, true);
                    }
                }
            }
        } catch (JSONException e) {
            String error = NPStringFog.decode("") + e.getMessage();
            Logger2.warnMessage(NPStringFog.decode(""), error);
        }
        return out;
    }

    /**
     * 收集屏幕相关信息并返回 JSONObject，包含：
     *
     * <p>screenLayout 尺寸、smallestScreenWidthDp、对角线英寸及推断结果
     * 推断结果: 0 / 1，-1 表示未知
     */
    private static JSONObject collectScreenInfo() {
        final String KEY_SCREEN_LAYOUT = NPStringFog.decode("");
        final String KEY_SMALLEST_WIDTH = NPStringFog.decode("");
        final String KEY_INCHES = NPStringFog.decode("");
        final String KEY_DISPLAY_TYPE = NPStringFog.decode("");

        JSONObject out = new JSONObject();
        try {
            Context ctx = AppContext.getContext();
            // With no context the object stays empty, and collect's optInt then yields -1.
            if (ctx == null) return out;

            Resources res = ctx.getResources();
            Configuration cfg = res.getConfiguration();
            DisplayMetrics metrics = res.getDisplayMetrics();

            int layout = cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            out.put(KEY_SCREEN_LAYOUT, layout);

            int smallest = cfg.smallestScreenWidthDp;
            out.put(KEY_SMALLEST_WIDTH, smallest);

            // 计算屏幕物理尺寸（以英寸为单位）
            float widthInches = 0f;
            float heightInches = 0f;
            float diagonalInches = 0f;
            float xdpi = metrics.xdpi;
            // The size is computed only when both densities are positive, which avoids dividing by
            // zero. For example, 1080 by 2400 pixels at 400 dpi on each axis gives 2.7 by 6.0
            // inches and a diagonal of about 6.58. Otherwise the inches key is left out and the
            // diagonal stays 0.
            if (xdpi > 0f && metrics.ydpi > 0f) {
                widthInches = metrics.widthPixels / xdpi;
                heightInches = metrics.heightPixels / metrics.ydpi;
                diagonalInches = (float) Math.sqrt(widthInches * widthInches + heightInches * heightInches);
                out.put(KEY_INCHES, diagonalInches);
            }

            // 先按 smallestWidthDp 判定
            int displayType = -1;
            // smallestScreenWidthDp of 600 or more gives 1, and 480 to 599 gives 0. Below 480, for
            // example 411, falls through to the physical-size rule.
            if (smallest >= 600) {
                displayType = 1;
            } else if (smallest >= 480) {
                displayType = 0;
            }

            // 未判定时按物理尺寸判定
            if (displayType == -1 && diagonalInches > 0f) {
                // A diagonal of 7.0 inches or more gives 1, and 5.5 up to 7.0 gives 0. Smaller
                // screens stay undecided; for example, the 6.58-inch case gives 0.
                if (diagonalInches >= 7.0f) {
                    displayType = 1;
                } else if (diagonalInches >= 5.5f) {
                    displayType = 0;
                }
            }

            // 若仍未知，回退到 screenLayout
            if (displayType == -1) {
                // Last fallback. Large and xlarge give 1, and small and normal give 0. Any other
                // size value, such as undefined, leaves -1.
                if (layout == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                        layout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    displayType = 1;
                } else if (layout == Configuration.SCREENLAYOUT_SIZE_SMALL ||
                        layout == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    displayType = 0;
                }
            }

            out.put(KEY_DISPLAY_TYPE, displayType);
        } catch (JSONException e) {
            String error = NPStringFog.decode("") + e.getMessage();
            Logger2.warnMessage(NPStringFog.decode(""), error);
        }
        return out;
    }

    /**
     * 收集与设备类型判断相关的 feature 与配置信息并返回 JSONObject，
     * 同时根据特征直接写入一个设备类型代码（-1 表示暂无法判断）。
     * JSON 异常时返回已收集到的部分信息。
     */
    private static JSONObject collectFeatureInfo() {
        final String LARGE_SCREEN = NPStringFog.decode("");
        final String BLE_FEATURE = NPStringFog.decode("");

        JSONObject out = new JSONObject();
        try {
            Context ctx = AppContext.getContext();
            if (ctx == null) return out;

            PackageManager pm = ctx.getPackageManager();
            Resources res = ctx.getResources();

            String FEATURE_BLE = NPStringFog.decode("");
            // Read with pm.hasSystemFeature directly rather than through hasFeature.
            boolean hasBle = pm.hasSystemFeature(FEATURE_BLE);

            // resource config & large screen
            Configuration cfg = res.getConfiguration();
            boolean largeScreen = isLargeScreen(cfg);

            boolean hasBleMesh = hasFeature(pm, NPStringFog.decode(""));
            boolean isGoogleTV = hasFeature(pm, NPStringFog.decode(""));
            boolean hasUART = hasFeature(pm, NPStringFog.decode(""));
            boolean isPCFeature = hasFeature(pm, NPStringFog.decode(""));
            boolean isLeanbackTV = hasFeature(pm, NPStringFog.decode(""));
            boolean isHtfVideo = hasFeature(pm, NPStringFog.decode(""));
            boolean isAmazonTV = hasFeature(pm, NPStringFog.decode(""));

            // These two flags are written on every run that has a context. The optional features
            // below are written only when present.
            out.put(BLE_FEATURE, hasBle);
            out.put(LARGE_SCREEN, largeScreen);

            if (hasBleMesh) out.put(NPStringFog.decode(""), true);
            if (isGoogleTV) out.put(NPStringFog.decode(""), true);
            if (hasUART) out.put(NPStringFog.decode(""), true);
            // Either of the two features sets the same flag and, further down, the same code 7.
            if (isLeanbackTV || isAmazonTV) out.put(NPStringFog.decode(""), true);
            if (isHtfVideo) out.put(NPStringFog.decode(""), true);
            if (isPCFeature) out.put(NPStringFog.decode(""), true);

            // 判断策略优先级（早返回以简化逻辑）
            String key_codeDevice = NPStringFog.decode("");
            // The early returns fix the priority: 3, then 2, 7, 4, 9 and 6. The BLE and screen
            // combination is only considered after all of them.
            if (hasBleMesh) {
                out.put(key_codeDevice, 3);
                return out;
            }
            if (isGoogleTV) {
                out.put(key_codeDevice, 2);
                return out;
            }
            if (isLeanbackTV || isAmazonTV) {
                out.put(key_codeDevice, 7);
                return out;
            }
            if (hasUART) {
                out.put(key_codeDevice, 4);
                return out;
            }
            if (isPCFeature) {
                out.put(key_codeDevice, 9);
                return out;
            }
            if (isHtfVideo) {
                out.put(key_codeDevice, 6);
                return out;
            }
            // BLE without a large screen gives 0, and a large screen without BLE gives 1. BLE with
            // a large screen, or neither, falls through to -1.
            if (hasBle) {
                if (!largeScreen) {
                    out.put(key_codeDevice, 0);
                    return out;
                }
            } else if (largeScreen) {
                out.put(key_codeDevice, 1);
                return out;
            }
            out.put(key_codeDevice, -1);
        } catch (JSONException e) {
            String error = NPStringFog.decode("") + e.getMessage();
            Logger2.warnMessage(NPStringFog.decode(""), error);
        }
        return out;
    }

    /**
     * 使用 build 属性等特征判断设备型号，
     * 返回 JSONObject，命中时包含设备类型代码
     */
    private static JSONObject collectModelInfo() {
        final String TAG = NPStringFog.decode("");

        JSONObject out = new JSONObject();
        try {
            // 基础信息采集（统一转小写以简化后续匹配）
            String brand = lowerOrEmpty(ConfigStore.getInstance().getString(1015, false));
            String product = lowerOrEmpty(getPlatformProperty());
            String model = lowerOrEmpty(Build.DEVICE == null ? "" : Build.DEVICE);
            String board = lowerOrEmpty(Build.BOARD == null ? "" : Build.BOARD);
            String sysprop = getSystemPropertyLower();

            // Only the board is stored raw in the output. The other fields appear only in the
            // debug log.
            if (!TextUtils.isEmpty(board)) {
                out.put(NPStringFog.decode(""), board);
            }

            Logger2.debug(TAG, NPStringFog.decode("") + brand + NPStringFog.decode("") + product + NPStringFog.decode("") +
                    model + NPStringFog.decode("") + board + NPStringFog.decode("") + sysprop);

            // 各组关键字按顺序匹配，命中即返回
            String key_codeDevice = NPStringFog.decode("");
            // Groups are tried in a fixed order and the first hit returns, so a device that
            // matches several groups gets the earliest code.
            if (matchAndPut(out, brand, product, model, board, vendorKeys, 3)) {
                return out;
            }
            if (matchAndPut(out, brand, product, model, board, vendorKeys2, 2)) {
                return out;
            }
            if (matchAndPut(out, brand, product, model, board, manufacturerKeys, 4)) {
                return out;
            }
            if (matchAndPut(out, brand, product, model, board, chipKeys, 7)) {
                return out;
            }
            if (matchAndPut(out, brand, product, model, board, productKeys, 9)) {
                return out;
            }
            if (matchAndPut(out, brand, product, model, board, hardwareKeys2, 8)) {
                return out;
            }
            if (matchAndPut(out, brand, product, model, board, boardKeys, 1)) {
                return out;
            }

            // A compound rule that gives code 1: either the platform starts with a prefix, or the
            // system property contains a marker and the platform contains one of the substrings
            // paired with that marker.
            if ((!TextUtils.isEmpty(product) && product.startsWith(NPStringFog.decode("")))
                    || (!TextUtils.isEmpty(sysprop) && sysprop.contains(NPStringFog.decode("")) &&
                    !TextUtils.isEmpty(product) && (product.contains(NPStringFog.decode("")) || product.contains(
                    NPStringFog.decode(""))))
                    || (!TextUtils.isEmpty(sysprop) && sysprop.contains(NPStringFog.decode("")) &&
                    !TextUtils.isEmpty(product) && (product.contains(NPStringFog.decode("")) || product.contains(NPStringFog.decode("")) || product.contains(NPStringFog.decode(
                    "")) || product.contains(NPStringFog.decode(""))))
                    || (!TextUtils.isEmpty(sysprop) && sysprop.contains(NPStringFog.decode("")) &&
                    !TextUtils.isEmpty(product) && product.contains(NPStringFog.decode("")))) {
                out.put(key_codeDevice, 1);
                Logger2.debug(TAG, NPStringFog.decode(""));
                return out;
            }

            // This match is only logged; no code is written.
            if (!TextUtils.isEmpty(sysprop) && sysprop.contains(NPStringFog.decode(""))
                    && !TextUtils.isEmpty(product) && product.matches(NPStringFog.decode(""))) {
                Logger2.debug(TAG, NPStringFog.decode(""));
            }

            // 系统功能辅助判定
            Context ctx = AppContext.getContext();
            if (ctx != null) {
                try {
                    PackageManager pm = ctx.getPackageManager();
                    // The feature with a screen below 600 dp gives code 0. With a large screen it
                    // is only logged, and the code stays absent.
                    boolean hasCarFeature = pm.hasSystemFeature(NPStringFog.decode(""));
                    if (hasCarFeature) {
                        boolean largeScreen = isLargeScreen(ctx.getResources().getConfiguration());
                        if (!largeScreen) {
                            out.put(key_codeDevice, 0);
                            Logger2.debug(TAG, NPStringFog.decode(""));
                            return out;
                        }
                        Logger2.debug(TAG, NPStringFog.decode(""));
                    } else {
                        Logger2.debug(TAG, NPStringFog.decode(""));
                    }
                } catch (Throwable t) {
                    Logger2.warnMessage(TAG, NPStringFog.decode("") + t.getMessage());
                }
            } else {
                Logger2.debug(TAG, NPStringFog.decode(""));
            }

            if (!out.has(key_codeDevice)) {
                Logger2.debug(TAG, NPStringFog.decode(""));
            }
        } catch (JSONException e) {
            String error = NPStringFog.decode("") + e.getMessage();
            Logger2.warnMessage(TAG, error);
        }
        return out;
    }

    /**
     * 根据 UI MODE 类型推断设备家族并返回 JSONObject。
     * 返回字段：
     * - 原始 uiMode 低4位
     * - 映射码，-1 表示不确定
     */
    private static JSONObject collectUiModeInfo() {
        JSONObject out = new JSONObject();
        try {
            Context ctx = AppContext.getContext();
            if (ctx == null) return out;

            Configuration cfg = ctx.getResources().getConfiguration();
            // UI_MODE_TYPE_MASK keeps only the type bits, which drops the night-mode bits.
            int uiMode = cfg.uiMode & Configuration.UI_MODE_TYPE_MASK;
            out.put(NPStringFog.decode(""), uiMode);

            // 映射信息
            int family = -1;
            // Car, television, appliance, watch and VR headset get their own codes. Normal, desk
            // and undefined types keep -1.
            switch (uiMode) {
                case Configuration.UI_MODE_TYPE_CAR:
                    family = 3;
                    break;
                case Configuration.UI_MODE_TYPE_TELEVISION:
                    family = 4;
                    break;
                case Configuration.UI_MODE_TYPE_APPLIANCE:
                    family = 5;
                    break;
                case Configuration.UI_MODE_TYPE_WATCH:
                    family = 2;
                    break;
                case Configuration.UI_MODE_TYPE_VR_HEADSET:
                    family = 7;
                    break;
            }
            out.put(NPStringFog.decode(""), family);
        } catch (Throwable t) {
            ErrorLogger.logThrowable(t, new StringBuilder(NPStringFog.decode("")),
                    NPStringFog.decode(""));
        }
        return out;
    }

}
