/*
 * Works out which carrier the device uses and its mobile network type, caching the answer as a
 * two-element string array. getOperatorInfo serves the cache and refreshes it through
 * fetchOperatorInfo when the cache is null or SystemInfoUtils reports a network change.
 * fetchOperatorInfo relies on parseOperatorInfo, which reads JSON from BaseOperator, and falls
 * back to the SIM operator when the parsed name is the default. setDebugMode and setEnabled set
 * static flags that checkOperator reads to decide whether to register the network-change callback.
 */
package cn.jiguang.verifysdk.util;

import android.content.Context;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.verifysdk.cache.PrefStore;
import cn.jiguang.verifysdk.operator.BaseOperator;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public class OperatorInfo {
    private static boolean debugMode;
    private static boolean enabled = true;
    /**
     * Holds the operator name and the network type as a decimal string. It is package-visible and
     * returned as the same array, so every caller shares it.
     */
    static String[] cachedOperatorInfo;


    /**
     * Takes effect only on the next checkOperator call; nothing is re-run here.
     */
    public static void setDebugMode(boolean flag) {
        VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + flag);
        debugMode = flag;
    }

    public static void setEnabled(boolean enable) {
        VerifyLog.verbose(NPStringFog.decode(""), NPStringFog.decode("") + enable);
        enabled = enable;
    }

    public static String[] getOperatorInfo(Context context) {
        System.currentTimeMillis();
        // The change flag is checked first on every lookup, before the null test, so it is
        // consumed even when the cache is empty anyway.
        if (SystemInfoUtils.consumeNetworkChangeFlag() || cachedOperatorInfo == null) {
            System.currentTimeMillis();
            cachedOperatorInfo = fetchOperatorInfo(context);
            return cachedOperatorInfo;
        }
        return cachedOperatorInfo;
    }

    public static String[] fetchOperatorInfo(Context context) {
        String tag = NPStringFog.decode("");
        String simOperatorPrefix = NPStringFog.decode("");
        String operatorPrefix = NPStringFog.decode("");
        String defaultOperator = NPStringFog.decode("");
        String result = defaultOperator;
        int mobileNetworkType = 0;
        try {
            String[] strings = parseOperatorInfo(context);
            // result is taken before the numeric parse, so a non-numeric second element keeps the
            // parsed operator while the catch leaves the type at 0.
            result = strings[0];
            mobileNetworkType = Integer.valueOf(strings[1]);
            VerifyLog.verbose(tag, operatorPrefix + result + NPStringFog.decode("") + mobileNetworkType);
            // an unrecognised operator falls back to the SIM operator
            if (defaultOperator.equals(result)) {
                result = SystemInfoUtils.getSimOperator(context);
                mobileNetworkType = SystemInfoUtils.getMobileNetworkType(context);
                VerifyLog.verbose(tag, simOperatorPrefix + result);
            }
        } catch (Throwable th) {
            ErrorLogger.logError(NPStringFog.decode(""), tag, th);
        }
        // Always two elements; for example, an exception before any assignment yields the default
        // operator and "0".
        return new String[]{result, Integer.toString(mobileNetworkType)};
    }

    private static String[] parseOperatorInfo(Context context) {
        String result = NPStringFog.decode("");
        String errorInfo = NPStringFog.decode("");
        String operatorIdKey = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        String logPrefix = NPStringFog.decode("");
        try {
            BaseOperator baseOperator = BaseOperator.getInstance(context);
            if (baseOperator != null) {
                JSONObject operatorInfoObj = baseOperator.queryOperatorInfo(context);
                VerifyLog.debug(tag, logPrefix + operatorInfoObj);
                if (operatorInfoObj != null) {
                    String phoneType = operatorInfoObj.optString(NPStringFog.decode(""));
                    String operatorId;
                    if (operatorInfoObj.optString(operatorIdKey) != null) {
                        operatorId = operatorInfoObj.optString(operatorIdKey);
                    } else {
                        operatorId = errorInfo;
                    }
                    int index;
                    // The hashCode switch is a quick pre-check, and equals then confirms the match
                    // to give an index from 0 to 3; any other phone type gives -1.
                    switch (phoneType.hashCode()) {
                        case 49:
                            index = phoneType.equals(NPStringFog.decode("")) ? 0 : -1;
                            break;
                        case 50:
                            index = phoneType.equals(NPStringFog.decode("")) ? 1 : -1;
                            break;
                        case 51:
                            index = phoneType.equals(NPStringFog.decode("")) ? 2 : -1;
                            break;
                        case 52:
                            index = phoneType.equals(NPStringFog.decode("")) ? 3 : -1;
                            break;
                        default:
                            index = -1;
                            break;
                    }
                    String operator;
                    if (index == 0) {
                        operator = NPStringFog.decode("");
                    } else if (index == 1) {
                        operator = NPStringFog.decode("");
                    } else if (index == 2) {
                        operator = NPStringFog.decode("");
                    } else if (index == 3) {
                        operator = NPStringFog.decode("");
                    } else {
                        // An unrecognised phone type keeps the default name but still returns the
                        // operator id read from the JSON.
                        return new String[]{result, operatorId};
                    }
                    return new String[]{operator, operatorId};
                }
            }
        } catch (Throwable th) {
            ErrorLogger.logError(NPStringFog.decode(""), tag, th);
        }
        // Reached when no BaseOperator exists, the JSON is null or anything throws; the default
        // name is then paired with errorInfo.
        return new String[]{result, errorInfo};
    }

    public static boolean isCellularOperator(Context context) {
        JSONObject operatorInfoObj;
        boolean isCellular = false;
        BaseOperator baseOperator = BaseOperator.getInstance(context);
        if (baseOperator != null) {
            operatorInfoObj = baseOperator.queryOperatorInfo(context);
            VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode("") + operatorInfoObj);
        } else {
            operatorInfoObj = null;
        }
        // True only when the JSON exists and one field equals a fixed value; org.json optString
        // reads a missing field as an empty string, never null.
        if (operatorInfoObj != null && operatorInfoObj.optString(NPStringFog.decode("")).equals(NPStringFog.decode(""))) {
            isCellular = true;
        }
        return isCellular;
    }

    public static void reportState(Context context) {
        String reportReason = "";
        PrefStore.getInstance().writeSecondary(context, reportReason);
    }

    public static void checkOperator(Context context) {
        String statePrefix = NPStringFog.decode("");
        String entrance = NPStringFog.decode("");
        try {
            VerifyLog.debug(entrance, statePrefix + enabled + NPStringFog.decode("") + debugMode);
            // debugMode overrides the brand check: a matching brand with debugMode off registers
            // nothing even when enabled is true. Otherwise registration happens only when enabled
            // is true.
            if (SystemInfoUtils.isSpecificBrand() && !debugMode) {
                VerifyLog.verbose(entrance, NPStringFog.decode(""));
            } else if (enabled) {
                SystemInfoUtils.registerNetworkCallback(context);
            }
        } catch (Throwable e) {
            // Any failure, including one from the registration, is logged and swallowed, so
            // checkOperator never throws.
            ErrorLogger.logError(NPStringFog.decode(""), entrance, e);
        }
    }
}
