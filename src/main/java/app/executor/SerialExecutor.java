package app.executor;

import java.util.ArrayDeque;
import java.util.logging.Logger;

/** A queue of tasks that one worker (TaskRunner kind 8) runs in order. */
public final class SerialExecutor {
    public static final Logger logger = Logger.getLogger(SerialExecutor.class.getName());
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public ExecutorState state = ExecutorState.IDLE;
    public long runCount;
}
