package errors;

/** A detection failure with its error code. */
public class DetectorException extends Exception {
    public final int code;

    public DetectorException(String message, int code) {
        super(message);
        this.code = code;
    }

    /** An internal failure (code 13). */
    public DetectorException(String message, Throwable cause) {
        this(message, 13, cause);
    }

    public DetectorException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
