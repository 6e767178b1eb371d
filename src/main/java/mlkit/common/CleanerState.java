package mlkit.common;

import common.CleanupReference;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** A cleaner: the queue its collected objects arrive on, and the references it still tracks. */
public final class CleanerState {
    public final ReferenceQueue<Object> queue = new ReferenceQueue<>();
    public final Set<CleanupReference> set = Collections.synchronizedSet(new HashSet<>());
}
