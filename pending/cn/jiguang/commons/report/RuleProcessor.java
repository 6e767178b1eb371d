/*
 * Reads an array of rule objects from a JSON response and runs each rule whose type is known and
 * whose version range admits the stored version number. A rule posts a CacheRefreshEvent, posts a
 * SyncEvent or starts NetworkReporter, and the count of rules that ran is logged against the array
 * length. A failure in one rule is caught so the rest still run.
 */
package cn.jiguang.commons.report;

import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RuleProcessor {
    /**
     * Compiled once in the static initializer; an invalid pattern would make class initialization
     * fail with PatternSyntaxException.
     */
    private static final Pattern versionPattern;

    public static void applyRules(JSONObject result) {

        String tag = NPStringFog.decode("");
        if (result == null) {
            Logger2.warnMessage(tag, NPStringFog.decode(""));
            return;
        }
        String ruleArrayField = NPStringFog.decode("");
        JSONArray ruleArray = result.optJSONArray(ruleArrayField);
        // A null result, a missing array or an empty array is only logged, and no rule runs.
        if (ruleArray == null || ruleArray.length() == 0) {
            Logger2.warnMessage(tag, NPStringFog.decode(""));
            return;
        }
        Logger2.debug(tag, NPStringFog.decode("") + ruleArray.length());
        int success = 0;
        int i = 0;
        while (i < ruleArray.length()) {
            // Each element has its own try, so a non-object element or a failing rule is logged
            // with its index and the loop moves on.
            try {
                if (applyRule(ruleArray.getJSONObject(i))) {
                    success++;
                }
            } catch (Throwable e) {
                Logger2.error(tag, NPStringFog.decode("") + i + NPStringFog.decode(""), e);
            }
            i++;
        }
        Logger2.debug(tag, kotlin.collections.unsigned.StringOutlines.builderOf(success, NPStringFog.decode(""), NPStringFog.decode("")).append(ruleArray.length()).toString());
    }

    // true when the range is empty, malformed or contains the stored version
    private static boolean isVersionInRange(String token) {
        String TAG = NPStringFog.decode("");
        int number;
        if (TextUtils.isEmpty(token)) {
            return true;
        }
        try {
            // matches requires the whole trimmed token to fit the pattern, not just a part of it.
            Matcher matcher = versionPattern.matcher(token.trim());
            if (!matcher.matches()) {
                Logger2.warnMessage(TAG, NPStringFog.decode("").concat(token));
                return true;
            }
            // A group that took no part in the match is null, and TextUtils.isEmpty treats that as
            // an open bound.
            String startVersion = matcher.group(1);
            String endVersion = matcher.group(2);
            SessionConfig.getInstance();
            PrefsStore instance = PrefsStore.getInstance();
            // A missing stored value reads as 0, which fails any start bound above 0.
            int currentVersion = instance.getInt(NPStringFog.decode(""), 0);
            // Both bounds are inclusive: with stored 5, start 3 and end 4, the start check passes
            // and 5 > 4 rejects the rule.
            if (!TextUtils.isEmpty(startVersion) && currentVersion < (number = Integer.parseInt(startVersion))) {
                Logger2.debug(TAG, NPStringFog.decode("") + currentVersion + NPStringFog.decode("") + number);
                return false;
            } else if (!TextUtils.isEmpty(endVersion) && currentVersion > (number = Integer.parseInt(endVersion))) {
                Logger2.debug(TAG, NPStringFog.decode("") + currentVersion + NPStringFog.decode("") + number);
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException e) {
            // A bound that cannot be parsed, such as one too large for an int, leaves the rule
            // allowed.
            Logger2.warnMessage(TAG, NPStringFog.decode("") + token);
            return true;
        }
    }

    private static boolean applyRule(JSONObject ruleData) {
        String unknownTypePrefix = NPStringFog.decode("");
        String type = ruleData.optString(NPStringFog.decode(""));
        // A rule without a type returns false and is not counted.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        // This field is the range token; optString gives an empty string when it is missing.
        String minVer = ruleData.optString(NPStringFog.decode(""));
        String tag = NPStringFog.decode("");
        if ( !isVersionInRange( minVer)  ) {
            Logger2.debug(tag, NPStringFog.decode("") + type + NPStringFog.decode(""));
            return false;
        }


        try {
            // 65535 is the largest char and matches no case below, so a type that fails every
            // equals check falls to default.
            char c = 65535;
            int r3 = type.hashCode();
            // The hash only narrows the candidates and equals confirms the match, so another type
            // with the same hash still falls to default.
            switch (r3) {
                case -363875687:
                    if (type.equals(NPStringFog.decode(""))) {
                        c = 1;
                        break;
                    }
                    break;
                case 3327218:
                    if (type.equals(NPStringFog.decode(""))) {
                        c = 0;
                        break;
                    }
                    break;
                case 3582119:
                    if (type.equals(NPStringFog.decode(""))) {
                        c = 2;
                        break;
                    }
                    break;
            }

            switch (c) {
                case 0:
                    RemoteConfig.fetchFromUrls().post(new CacheRefreshEvent());
                    Logger2.debug(tag, NPStringFog.decode(""));
                    return true;


                case 2:
                    NetworkReporter.getInstance().start(AppContext.getInstance());
                    Logger2.debug(tag, NPStringFog.decode(""));
                    return true;
                case 1:
                    ConfigManager2.fetchFromUrls().post(new SyncEvent());
                    Logger2.debug(tag, NPStringFog.decode(""));
                    return true;

                default:
                    Logger2.warnMessage(tag, unknownTypePrefix.concat(type));
                    return false;
            }
        } catch (Throwable e) {
            Logger2.error(tag, type + NPStringFog.decode(""), e);
            return false;
        }
    }

    static {
        String token = NPStringFog.decode("");
        versionPattern = Pattern.compile(token);
    }
}
