package descriptor;

/** Thrown when a startup component cannot be found or created. */
public final class InitializationException extends RuntimeException {
    public InitializationException(Throwable cause) {
        super(cause);
    }
}
