package app.util;

import app.annotation.Encodable;
import app.annotation.UnsupportedTypeException;

/** The binary encoder's fallback: a value of a type with no encoder can't be written. */
public final class NetUtils implements Encodable {
    @Override
    public void encode(Object value, Object encoder) {
        throw new UnsupportedTypeException(value.getClass().getName());
    }
}
