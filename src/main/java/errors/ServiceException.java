package errors;

/** A request to the messaging service failed. */
public final class ServiceException extends Exception {
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
