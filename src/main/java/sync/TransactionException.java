package sync;

/** The database stayed locked past the allowed time. */
public final class TransactionException extends RuntimeException {
    public TransactionException(String message, Throwable cause) {
        super(message, cause);
    }
}
