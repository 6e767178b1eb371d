/*
 * Plain mutable record of one report entry, with public fields for time, type, content, a result
 * code and a message, and a toString that renders them.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * 报告条目数据类，用于表示一条报告记录。
 */
public final class ReportEntry {

    /**
     * 时间。
     */
    public long time;

    /**
     * 类型。
     */
    public String type;

    /**
     * 内容。
     */
    public String content;

    /**
     * 响应代码。
     */
    public int code;

    /**
     * 消息。
     */
    public String message;

    /**
     * 返回报告条目的字符串表示。
     *
     * @return 报告条目的字符串表示。
     */
    @Override
    public final java.lang.String toString() {
        // Builds labelled text for time, type, content and code, then hands the builder, message
        // and a closing piece to a_2.p, whose return value is the string.
        return kotlin.collections.unsigned.a_2.p(new StringBuilder(NPStringFog.decode("")).append(this.time).append(NPStringFog.decode("")).append(this.type).append(NPStringFog.decode("")).append(this.content).append(NPStringFog.decode("")).append(this.code).append(NPStringFog.decode("")), this.message, NPStringFog.decode(""));
    }
}
