/*
 * Bundles a caught throwable with the thread it came from, an AdIdInfo record and an ANR flag, in
 * an object that is itself a Throwable. Its own stack trace is filled in at construction, so it
 * shows where the wrapper was made, not the wrapped throwable's frames.
 */
package cn.jiguang.anr;

import cn.jiguang.uuid.AdIdInfo;

/** A throwable caught on a thread (a crash, or an ANR's main-thread trace), with what is known about it. */
public class ThrowableWrapper extends Throwable {
    private final AdIdInfo threadInfo;
    private final Throwable throwable;
    private final Thread thread;
    private final boolean anr;

    public ThrowableWrapper(AdIdInfo threadInfo, Throwable throwable, Thread thread) {
        // Marks the wrapper as not an ANR.
        this(threadInfo, throwable, thread, false);
    }

    public ThrowableWrapper(AdIdInfo threadInfo, Throwable throwable, Thread thread, boolean anr) {
        this.threadInfo = threadInfo;
        this.throwable = throwable;
        this.thread = thread;
        this.anr = anr;
    }

    public AdIdInfo getThreadInfo() {
        return threadInfo;
    }

    public AdIdInfo getErrorInfo() {
        return threadInfo;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public Thread getThread() {
        return thread;
    }

    public boolean isAnr() {
        return anr;
    }
}
