package common;

import java.io.IOException;

/** Thrown when the data read doesn't follow its format. */
public class ParserException extends IOException {
    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The data of a container is malformed. */
    public static ParserException a(String message, Throwable cause) {
        return new ParserException(message, cause);
    }

    /** The manifest read is malformed. */
    public static ParserException createForMalformedManifest(String message, Throwable cause) {
        return new ParserException(message, cause);
    }
}
