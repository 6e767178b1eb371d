package app.annotation;

import java.io.IOException;

/** Writes a value to an encoding context. */
public interface Encoder {
    void encode(Object value, Object context) throws IOException;
}
