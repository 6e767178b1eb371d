package app.annotation;

import java.io.IOException;

/** Writes an object's fields to a ValueEncoder. */
public interface Encodable {
    void encode(Object value, Object encoder) throws IOException;
}
