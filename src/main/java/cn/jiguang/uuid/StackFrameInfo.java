/*
 * Mutable record of one stack frame: class, method, file, line, and flags for native and internal
 * frames. It is set and read through plain accessors.
 */
package cn.jiguang.uuid;

/** One frame of a crash's stack trace. */
public class StackFrameInfo {
    private String className;
    private String methodName;
    private String fileName;
    /**
     * An Integer, so a frame without a known line keeps null here, not a number.
     */
    private Integer lineNumber;
    /**
     * Primitive boolean, so an unset frame reads as not native.
     */
    private boolean isNative;
    /**
     * Only what a caller passes to setInternal is stored; nothing here computes it.
     */
    private boolean internal;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(Integer lineNumber) {
        this.lineNumber = lineNumber;
    }

    public boolean isNative() {
        return isNative;
    }

    public void setNative(boolean isNative) {
        this.isNative = isNative;
    }

    /** Whether the frame is in the SDK's own code. */
    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }
}
