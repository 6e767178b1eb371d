package mlkit.common;

import common.CleanupReference;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

/** Tracks the cleaner itself: once it is collected, its thread ends when nothing else is tracked. */
public final class ReferenceCleaner extends CleanupReference {
    public ReferenceCleaner(CleanerState cleaner, ReferenceQueue<Object> queue, Set<CleanupReference> references, Runnable cleanup) {
        super(cleaner, queue, references, cleanup);
    }
}
