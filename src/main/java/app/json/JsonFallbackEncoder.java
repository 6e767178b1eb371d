package app.json;

import app.annotation.Encodable;
import app.annotation.UnsupportedTypeException;

/** The JSON encoder's fallback: a value of a type with no encoder can't be written. */
public final class JsonFallbackEncoder implements Encodable {
    @Override
    public void encode(Object value, Object encoder) {
        throw new UnsupportedTypeException(value.getClass().getName());
    }
}
