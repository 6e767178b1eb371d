/*
 * A plain holder for one verification result: code, timestamp, token, number, operator, key and
 * count, with getters, setters and a toString that joins all of them. operator has no accessor in
 * this class and is only read by toString.
 */
package cn.jiguang.verifysdk.verify.info;

import cn.jiguang.log.b_2;

import com.quaronia.eqnqt.np.NPStringFog;

public class VerifyInfo {
    private int code;

    private long timestamp;

    private String token;
    private String number;
    private String operator;
    private String key;
    private int count;

    public int getCode() {
        return code;
    }

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCount() {
        return count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Leaves the numeric fields at 0 and the strings null until the setters run.
     */
    public VerifyInfo() {

    }

    /**
     * Appends each field after its label in declaration order except timestamp. The builder, the
     * timestamp and a closing brace are then passed to b_2.g, and its return value is the result.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(NPStringFog.decode("")).append(token);
        sb.append(NPStringFog.decode("")).append(number);
        sb.append(NPStringFog.decode("")).append(operator);
        sb.append(NPStringFog.decode("")).append(key);
        sb.append(NPStringFog.decode("")).append(code);
        sb.append(NPStringFog.decode("")).append(count);
        sb.append(NPStringFog.decode(""));
        return b_2.g(sb, this.timestamp, '}');
    }
}
