package app.signin;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** The results and tasks of a connection's calls that are still running, with whether each was tracked. */
public final class PendingCallTracker {
    public final Map<Object, Boolean> pendingResults = Collections.synchronizedMap(new WeakHashMap<>());
    public final Map<Object, Boolean> pendingTasks = Collections.synchronizedMap(new WeakHashMap<>());
}
