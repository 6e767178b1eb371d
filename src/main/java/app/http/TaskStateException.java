package app.http;

/** Thrown when a task that already completed is completed again. */
public class TaskStateException extends IllegalStateException {
    public static int ERROR_CODE;

    public TaskStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
