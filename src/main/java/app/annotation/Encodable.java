package app.annotation;

import java.io.IOException;

/** Writes an object's fields to a ValueEncoder. */
public interface Encodable extends ObjectEncoder {
    void encode(Object value, Object encoder) throws IOException;
}
