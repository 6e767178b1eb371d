package errors;

/** A detection failure with its error code. */
public class DetectorException extends Exception {
    public final int code;

    public DetectorException(String message, int code) {
        super(message);
        this.code = code;
    }

    public DetectorException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
