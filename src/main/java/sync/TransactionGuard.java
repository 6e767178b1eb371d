package sync;

/** Runs a critical section in one database transaction. */
public interface TransactionGuard {
    Object executeWithRetry(CriticalSection action);
}
