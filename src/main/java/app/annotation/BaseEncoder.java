package app.annotation;

import java.io.IOException;

/** Writes one value as the field that its context stands for. */
public interface BaseEncoder {
    void encode(Object value, Object context) throws IOException;
}
