package sink;

import java.util.concurrent.ExecutorService;

/** Releases audio tracks on one shared thread, shut down when none is left to release. */
public final class AudioTrackReleaser {
    public static final Object releaseLock = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;
}
