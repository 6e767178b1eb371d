/*
 * Serialises values to JSON through an Android JsonWriter over the given Writer. add(value) picks
 * a form by runtime type: null, strings, booleans, numbers, Base64 byte arrays, and arrays for
 * collections. Any other value becomes an object whose fields are written by the encoder
 * registered for its exact class, through add(key, value), addInt32 and addInt64. Nesting
 * therefore recurses through this same context, and close must be called to flush the output.
 */
package app.json;

import android.util.Base64;
import android.util.JsonWriter;

import app.annotation.AnnotatedKey;
import app.annotation.Encodable;
import app.annotation.ValueEncoder;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;

/** Writes objects as JSON: each through the encoder registered for its type, as an object of its named fields. */
public final class JsonEncoderContext implements ValueEncoder {
    public final JsonWriter writer;
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final JsonFallbackEncoder fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonEncoderContext(Writer out, HashMap objectEncoders, HashMap valueEncoders,
                              JsonFallbackEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.writer = new JsonWriter(out);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public final JsonEncoderContext add(Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof CharSequence) {
            writer.value(value.toString());
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else if (value instanceof byte[]) {
            // NO_WRAP keeps the Base64 text on one line; for example, the bytes {1, 2, 3} become
            // AQID.
            writer.value(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
        } else if (value instanceof Collection) {
            writer.beginArray();
            for (Object item : (Collection) value) {
                add(item);
            }
            writer.endArray();
        } else {
            // The lookup uses the exact runtime class, so a subclass does not pick up its parent's
            // encoder.
            Encodable encoder = (Encodable) objectEncoders.get(value.getClass());
            if (encoder == null) {
                // JsonFallbackEncoder throws UnsupportedTypeException naming the class, so the
                // object is never begun.
                fallbackEncoder.encode(value, this);
            }
            writer.beginObject();
            encoder.encode(value, this);
            writer.endObject();
        }
        return this;
    }

    @Override
    public final ValueEncoder add(AnnotatedKey key, Object value) throws IOException {
        // With ignoreNullValues a null field is dropped whole, name included; otherwise the name
        // is followed by a JSON null.
        if (value == null && ignoreNullValues) {
            return this;
        }
        writer.name(key.name);
        return add(value);
    }

    @Override
    public final ValueEncoder addInt32(AnnotatedKey key, int value) throws IOException {
        writer.name(key.name).value(value);
        return this;
    }

    @Override
    public final ValueEncoder addInt64(AnnotatedKey key, long value) throws IOException {
        writer.name(key.name).value(value);
        return this;
    }

    public final void close() throws IOException {
        writer.flush();
    }
}
