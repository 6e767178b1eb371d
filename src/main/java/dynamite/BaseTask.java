package dynamite;

/** A module that could not be loaded. */
public final class BaseTask extends Exception {
    public BaseTask(String message) {
        super(message);
    }

    public BaseTask(String message, Throwable cause) {
        super(message, cause);
    }
}
