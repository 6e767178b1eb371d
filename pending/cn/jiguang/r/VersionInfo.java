/*
 * Holds one version entry parsed from a JSON object, plus helpers that turn version strings into
 * ints and back. parse turns text into a JSONObject and hands it to fromJson. fromJson fills the
 * public fields through the key constants, derives versionCode from the version value, and returns
 * null when that value fails both accepted patterns. versionToInt packs segments in base 100, and
 * formatVersion splits such a digit string back into three parts. toString renders every field
 * except rawJson as labelled text.
 */
package cn.jiguang.r;

import android.text.TextUtils;

import cn.jiguang.s.StringCodec;
import cn.jiguang.logger.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本信息数据类
 */
public class VersionInfo {
    // 字段名称
    public static final String typeKey = StringCodec.b(new byte[]{
    });
    /**
     * Each key name is produced by StringCodec.b from a byte array when the class loads and is
     * used by fromJson; versionKey is read both as a string and as an int.
     */
    public static final String nameKey = StringCodec.b(new byte[]{
    });
    public static final String versionKey = StringCodec.b(new byte[]{
    });
    public static final String displayVersionKey = StringCodec.b(new byte[]{
    });
    public static final String textKey = StringCodec.b(new byte[]{
    });
    public static final String labelKey = StringCodec.b(new byte[]{
    });
    public static final String extraKey = StringCodec.b(new byte[]{
    });
    public static final String countKey = StringCodec.b(new byte[]{
    });
    public static final String detailKey = StringCodec.b(new byte[]{
    });
    public static final String levelKey = StringCodec.b(new byte[]{
    });
    public static final String enabledKey = StringCodec.b(new byte[]{
    });
    public static final String visibleKey = StringCodec.b(new byte[]{
    });

    /**
     * These defaults remain for any field fromJson does not set; note is never assigned in this
     * class and stays empty.
     */
    public int type = 0;
    public String name = "";
    public int versionCode;
    public String versionName = "";
    public String displayVersion = "";
    public String label = "";
    public String text = "";
    public String detail = "";
    public String extra = "";
    public String note = "";
    public boolean enabled = false;
    public boolean visible = false;
    public int count;
    public int level;
    // 原始json字符串
    public String rawJson;

    /**
     * rawJson is stored as given; fromJson passes the re-serialized object, so key order or
     * spacing may differ from the source text.
     */
    public VersionInfo(String rawJson) {
        this.rawJson = rawJson;
    }

    /**
     * 验证版本号是否合法
     *
     * @param version 版本号字符串
     * @return 版本号是否合法
     */
    public static boolean isValidVersion(String version) {
        // Null or empty strings are rejected before the pattern check, so matches is never called
        // on null.
        return !TextUtils.isEmpty(version) && version.matches(NPStringFog.decode(""));
    }

    /**
     * 版本号转成整数形式，每一段按百进制累加
     *
     * @param version 版本号字符串
     * @return 版本号整数，不合法或解析失败时返回 0
     */
    public static int versionToInt(String version) {
        // Each segment shifts the total two decimal places left, e.g. segments 1, 2 and 3 give
        // (1*100+2)*100+3 = 10203. A segment above 99 carries into the next place, and five or
        // more segments exceed int range and wrap. Invalid input returns 0, and so does a segment
        // that fails parseInt, which also logs a warning.
        try {
            if (isValidVersion(version)) {
                int ver = 0;
                String[] vers = version.split(NPStringFog.decode(""));
                for (String v : vers) {
                    ver *= 100;
                    ver += Integer.parseInt(v);
                }
                return ver;
            }
        } catch (Throwable e) {
            Logger2.warn(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString());
        }
        return 0;
    }

    /**
     * 将版本号整数转换为分段格式的字符串
     *
     * @param versionCode 版本号整数
     * @return 格式化后的版本号字符串
     */
    public static String formatVersion(String versionCode) {
        // Strings that are empty or fail the pattern check return an empty string, as do digit
        // strings of five or more characters that fail parseInt.
        if (!TextUtils.isEmpty(versionCode) && versionCode.matches(NPStringFog.decode(""))) {
            if (versionCode.length() >= 5) {
                try {
                    // 数字字符串转整型
                    int vc = Integer.parseInt(versionCode);
                    // 提取每部分数值
                    int major = vc / 10000;
                    // For vc = 10203 this gives major 1, minor 2 and patch 3; major keeps every
                    // digit above the last four.
                    int minor = vc / 100 % 100;
                    int patch = vc % 100;
                    return major + NPStringFog.decode("") + minor + NPStringFog.decode("") + patch;
                } catch (Throwable e) {
                    Logger2.warn(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString());
                }
            } else if (versionCode.length() == 1) {
                // Short inputs are split by digit count: one digit gets a suffix, and two digits
                // get a separator between them plus the suffix.
                return versionCode + NPStringFog.decode("");
            } else if (versionCode.length() == 2) {
                return versionCode.substring(0, 1) + NPStringFog.decode("") + versionCode.substring(1) + NPStringFog.decode("");
            } else {
                // For three or four digits, the last two digits become minor and patch and
                // everything before them becomes major, e.g. 1023 splits into 10, 2 and 3.
                int majIndex = versionCode.length() - 2;
                int minIndex = versionCode.length() - 1;
                return versionCode.substring(0, majIndex) + NPStringFog.decode("") + versionCode.substring(majIndex, minIndex) + NPStringFog.decode("") + versionCode.substring(minIndex);
            }
        }
        return "";
    }

    /**
     * 从JSON对象解析版本信息
     *
     * @param jsonObject JSON对象
     * @return 解析成功的VersionInfo实例，失败返回null
     */
    public static VersionInfo fromJson(JSONObject jsonObject) {
        // A null object logs an error and returns null instead of throwing.
        if (jsonObject == null) {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""));
            return null;
        }

        // Fields read with optInt, optString or optBoolean fall back to 0, an empty string or
        // false when a key is missing.
        VersionInfo info = new VersionInfo(jsonObject.toString());
        info.type = jsonObject.optInt(typeKey);
        info.name = jsonObject.optString(nameKey);
        info.extra = jsonObject.optString(extraKey);
        info.text = jsonObject.optString(textKey);

        // 处理版本号
        String versionName = jsonObject.optString(versionKey, "");
        // A version string that passes isValidVersion is converted with versionToInt. One matching
        // the second pattern keeps the text and reads the int from the same key. Any other
        // non-empty value logs a warning and rejects the whole entry with null.
        if (!TextUtils.isEmpty(versionName)) {
            if (isValidVersion(versionName)) {
                info.versionName = versionName;
                info.versionCode = versionToInt(versionName);
            } else if (versionName.matches(NPStringFog.decode(""))) {
                info.versionName = versionName;
                info.versionCode = jsonObject.optInt(versionKey,0);
            } else {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("").concat(versionName));
                return null;
            }
        } else {
            // With no version string, versionCode comes from optInt on the key with a default of
            // 0, and versionName stays empty.
            info.versionCode = jsonObject.optInt(versionKey,0);
        }

        info.displayVersion = jsonObject.optString(displayVersionKey, "");
        info.level = jsonObject.optInt(levelKey);
        info.label = jsonObject.optString(labelKey);
        info.detail = jsonObject.optString(detailKey);
        info.count = jsonObject.optInt(countKey);
        info.enabled = jsonObject.optBoolean(enabledKey);
        info.visible = jsonObject.optBoolean(visibleKey);

        return info;
    }

    /**
     * 解析JSON字符串为VersionInfo实例
     *
     * @param json JSON字符串
     * @return 解析成功的VersionInfo实例，失败返回null
     */
    public static VersionInfo parse(String json) {
        // Null or empty input and malformed JSON both return null; fromJson can also return null
        // when it rejects the version.
        if (TextUtils.isEmpty(json)) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            return fromJson(jsonObject);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each public field except rawJson is appended after its label, and a closing string is
        // added at the end.
        builder.append(NPStringFog.decode("")).append(type);
        builder.append(NPStringFog.decode("")).append(name);
        builder.append(NPStringFog.decode("")).append(versionCode);
        builder.append(NPStringFog.decode("")).append(versionName);
        builder.append(NPStringFog.decode("")).append(displayVersion);
        builder.append(NPStringFog.decode("")).append(level);
        builder.append(NPStringFog.decode("")).append(label);
        builder.append(NPStringFog.decode("")).append(text);
        builder.append(NPStringFog.decode("")).append(detail);
        builder.append(NPStringFog.decode("")).append(extra);
        builder.append(NPStringFog.decode("")).append(count);
        builder.append(NPStringFog.decode("")).append(note);
        builder.append(NPStringFog.decode("")).append(enabled);
        builder.append(NPStringFog.decode("")).append(visible);
        builder.append(NPStringFog.decode(""));
        return builder.toString();
    }
}
