/*
 * A completion listener that acts only when kind is 26: it removes source from the owner
 * PendingCallTracker's pendingTasks. For any other kind, onComplete does nothing.
 */
package app.tasks;

import app.http.OnCompleteListener;
import app.http.Operation;
import app.signin.PendingCallTracker;

/** Kind 26: when a tracked call's task completes, the tracker forgets its source. */
public final class FrameRecorder implements OnCompleteListener {
    public final Object owner;
    public final Object source;
    public final int kind;
    public final boolean flag;

    public FrameRecorder(Object owner, Object source, int kind, boolean flag) {
        this.owner = owner;
        this.source = source;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onComplete(Operation task) {
        // With kind 26, owner must be a PendingCallTracker, or the cast below throws
        // ClassCastException.
        if (kind == 26) {
            ((PendingCallTracker) owner).pendingTasks.remove(source);
        }
    }
}
