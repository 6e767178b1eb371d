/*
 * Holds one verification result, filled by one of several init methods that each set type, code
 * and a subset of the other public fields, leaving the rest as they were. Several init methods
 * also return whether the result counts as a success for their case. isValid tests the code
 * against per-type sets, and toJson, buildSign and toString render the fields for reporting,
 * signing and logging.
 */
package cn.jiguang.verifysdk.cache;

import android.text.TextUtils;

import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResponse {
    public String requestId;
    public String type;
    /**
     * The default of -1 marks a response that no init method has filled in; the constructor sets
     * only type.
     */
    public int code = -1;
    public String number;
    public String authCode;
    public String token;
    public String operator;
    public String orderTag;
    public long timestamp;
    public String extra;
    /**
     * Optional; toJson adds its value only when it is set.
     */
    public PolicyConfig.WeightedEntry info;
    public String extraInfo;

    public JSONObject toJson(int status) {
        JSONObject body = new JSONObject();
        try {
            if (info != null) {
                body.put(NPStringFog.decode(""), info.value);
            }
            body.put(NPStringFog.decode(""), requestId);
            body.put(NPStringFog.decode(""), status);
            body.put(NPStringFog.decode(""), type);
            body.put(NPStringFog.decode(""), code);
            body.put(NPStringFog.decode(""), this.number);
            body.put(NPStringFog.decode(""), operator);
            // For the type matched here, the extra flags are added, and the token as well unless
            // the code is 103000.
            if (NPStringFog.decode("").equals(this.type)) {
                body.put(NPStringFog.decode(""), this.extra);
                if (this.code != 103000) {
                    body.put(NPStringFog.decode(""), this.token);
                }
            }
            // Any non-empty token is also written here, whatever the type.
            if (!TextUtils.isEmpty(this.token)) {
                body.put(NPStringFog.decode(""), this.token);
            }
            // The tag is cleaned with replaceAll and trim, parsed, then shifted left by 2, which
            // multiplies it by 4: "3" gives 12. An empty or null tag gives 0. A tag that is still
            // not a number throws NumberFormatException, which the JSONException catch does not
            // handle.
            int orderTag = !TextUtils.isEmpty(this.orderTag) ? Integer.parseInt(this.orderTag.replaceAll(NPStringFog.decode(""), "").trim()) << 2 : 0;
            body.put(NPStringFog.decode(""), orderTag);
        } catch (JSONException e) {
            // JSON errors are only printed, and the partly filled body is still returned.
            e.printStackTrace();
        }
        return body;
    }

    public String buildSign() {
        // The prefix, type, separator and code go into the builder, which is passed on together
        // with number and a decoded suffix.
        return kotlin.collections.unsigned.a_2.p(new StringBuilder(NPStringFog.decode("")).append(this.type)
                .append(NPStringFog.decode(""))
                .append(this.code)
                .append(NPStringFog.decode("")), this.number, NPStringFog.decode(""));
    }

    public void initBasic(int resultCode, String msg, String auth, String phone, String flags) {
        // Type is fixed to a decoded constant rather than taken from a parameter; token and
        // orderTag are left untouched.
        this.type = NPStringFog.decode("");
        this.code = resultCode;
        this.authCode = msg;
        this.operator = auth;
        this.number = phone;
        this.extra = flags;
    }

    public void initWithToken(int resultCode, String msg, String auth, String phone, String tokenVal, String flags) {
        this.type = NPStringFog.decode("");
        this.code = resultCode;
        this.authCode = msg;
        this.operator = auth;
        this.number = phone;
        this.token = tokenVal;
        this.extra = flags;
    }

    public void initFromCode(String type, int resultCode, String value, String flags) {
        this.type = type;
        this.code = resultCode;
        // Operator is set from the type argument here as well.
        this.operator = type;
        this.number = value;
        this.extra = flags;
    }

    public void initWithFlow(String type, int resultCode, String phone, String auth, String tokenVal) {
        this.type = type;
        this.code = resultCode;
        this.number = phone;
        this.authCode = auth;
        this.token = tokenVal;
    }

    public void initFull(String type, int resultCode, String phone, String auth, String tag, String tokenVal) {
        this.type = type;
        this.code = resultCode;
        this.number = phone;
        this.authCode = auth;
        this.orderTag = tag;
        this.token = tokenVal;
    }

    public boolean initWithSign(String type, int resultCode, String phone, String auth, String tag, String operator, String extra) {
        this.type = type;
        this.code = resultCode;
        this.number = phone;
        this.authCode = auth;
        this.orderTag = tag;
        this.operator = operator;
        this.extraInfo = extra;
        // An empty operator falls back to type for the field, but the return test uses the
        // parameter, so the result is then false.
        if (TextUtils.isEmpty(operator)) {
            this.operator = type;
        }
        return resultCode == 0 && NPStringFog.decode("").equals(operator) && !TextUtils.isEmpty(auth);
    }

    // 按类型判断结果码是否属于对应的特定码
    public boolean isValid() {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if (type.equals(NPStringFog.decode(""))) {
            // Checks run in order and the first type match decides. Code 2006 is accepted in all
            // three branches, and an unmatched type gives false.
            return code == 103119 || code == 103101 || code == 2006;
        }
        if (type.equals(NPStringFog.decode(""))) {
            return code == 1 || code == 2006;
        }
        if (type.equals(NPStringFog.decode(""))) {
            return code == -20005 || code == 2006;
        }
        return false;
    }

    public boolean initCheck(int resultCode, String value, String tag) {
        this.type = NPStringFog.decode("");
        this.code = resultCode;
        this.number = value;
        this.orderTag = tag;
        // Only code 103000 counts as success; number and orderTag are stored either way.
        return resultCode == 103000;
    }

    /**
     * The parameter named code is the operator string. Success needs result 0, that operator
     * matching a decoded constant and a non-empty msg.
     */
    public boolean initAndVerify(int resultCode, String msg, String value, String code) {
        this.type = NPStringFog.decode("");
        this.code = resultCode;
        this.number = value;
        this.operator = code;
        this.authCode = msg;
        return resultCode == 0 && NPStringFog.decode("").equals(code) && !TextUtils.isEmpty(msg);
    }

    public VerifyResponse(String type) {
        this.type = type;
    }

    public void initWithHeader(String type, int resultCode, String phone, String header, String tokenVal) {
        this.type = type;
        this.code = resultCode;
        this.number = phone;
        this.authCode = header;
        this.token = tokenVal;
    }

    public void initAlt(String ignoredType, int resultCode, String phone, String auth, String tokenVal) {
        this.type = type;
        this.code = resultCode;
        this.number = phone;
        this.authCode = auth;
        this.token = tokenVal;
    }

    public void initFullAlt(String type, int resultCode, String value, String auth, String tag, String tokenVal) {
        this.type = type;
        this.code = resultCode;
        this.number = value;
        this.authCode = auth;
        this.orderTag = tag;
        this.token = tokenVal;
    }

    @Override
    public String toString() {
        // Every field is rendered, token included; the builder, timestamp and a closing brace are
        // then handed to ErrorLogger.appendAndBuild.
        return ErrorLogger.appendAndBuild(new StringBuilder(NPStringFog.decode(""))
                .append(this.type)
                .append(NPStringFog.decode(""))
                .append(this.code)
                .append(NPStringFog.decode(""))
                .append(this.number)
                .append(NPStringFog.decode(""))
                .append(this.authCode)
                .append(NPStringFog.decode(""))
                .append(this.operator)
                .append(NPStringFog.decode(""))
                .append(this.token)
                .append(NPStringFog.decode(""))
                .append(this.extra)
                .append(NPStringFog.decode(""))
                .append(this.orderTag)
                .append(NPStringFog.decode(""))
                .append(this.extraInfo)
                .append(NPStringFog.decode("")), this.timestamp, '}');
    }
}
