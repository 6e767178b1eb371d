/*
 * Holds a numeric result code and a message, both fixed at construction. ReportManager treats code
 * 0 as success and parses the message as the response body.
 */
package cn.jiguang.report4;

import com.quaronia.eqnqt.np.NPStringFog;

public class ReportResult {

    private final int code;
    private final String message;

    public ReportResult(int i, String str) {
        this.code = i;
        this.message = str;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Combines the code and message into text for log output; neither field is checked, so a null
     * message is passed through as is.
     */
    public String toString() {
        return kotlin.collections.unsigned.a_2.p(new StringBuilder(NPStringFog.decode(""))
                .append(this.code).append(NPStringFog.decode("")), this.message, NPStringFog.decode(""));
    }
}
