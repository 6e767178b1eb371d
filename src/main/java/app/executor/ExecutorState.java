package app.executor;

/** Whether a serial executor's worker is draining its queue. */
public enum ExecutorState {
    IDLE,
    QUEUING,
    QUEUED,
    RUNNING
}
