package sync;

/** Work that runs inside a transaction. */
public interface CriticalSection {
    Object execute();
}
