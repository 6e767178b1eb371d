package common;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

/** Tracks an object until it is collected: it stays in {@code references} until the cleaner thread takes it off and runs {@code cleanup}. */
public class CleanupReference extends PhantomReference<Object> {
    public final Set<CleanupReference> references;
    public final Runnable cleanup;

    public CleanupReference(Object referent, ReferenceQueue<Object> queue, Set<CleanupReference> references, Runnable cleanup) {
        super(referent, queue);
        this.references = references;
        this.cleanup = cleanup;
    }
}
