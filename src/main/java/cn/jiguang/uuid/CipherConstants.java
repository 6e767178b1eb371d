/*
 * Mutable holder for one throwable's type, message, package name, thread id, thread info and
 * stack, set and read through plain accessors with no checks.
 */
package cn.jiguang.uuid;

/** One throwable of a crash's cause chain: its type, message, package, thread and stack. */
public class CipherConstants {
    private String type;
    private String message;
    private String packageName;
    /**
     * Boxed so it can stay null when no thread id was set.
     */
    private Long threadId;
    /**
     * An AdIdInfo, whose only content is a type string.
     */
    private AdIdInfo threadInfo;
    /**
     * Holds the frame list and the ANR flag.
     */
    private AdvertisingIdHelper stack;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getThreadId() {
        return threadId;
    }

    public void setThreadId(Long threadId) {
        this.threadId = threadId;
    }

    public AdIdInfo getThreadInfo() {
        return threadInfo;
    }

    public void setThreadInfo(AdIdInfo threadInfo) {
        this.threadInfo = threadInfo;
    }

    public AdvertisingIdHelper getStack() {
        return stack;
    }

    public void setStack(AdvertisingIdHelper stack) {
        this.stack = stack;
    }
}
