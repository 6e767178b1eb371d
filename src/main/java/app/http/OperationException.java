package app.http;

/** Thrown by getResult() of a failed task; its cause is the task's exception. */
public class OperationException extends RuntimeException {
    public OperationException(Throwable cause) {
        super(cause);
    }
}
