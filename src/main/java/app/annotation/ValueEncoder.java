/*
 * The sink for an Encodable's fields. Each add returns a ValueEncoder, so calls can be chained.
 */
package app.annotation;

import java.io.IOException;

/** Where an Encodable writes its fields. */
public interface ValueEncoder {
    ValueEncoder add(AnnotatedKey key, Object value) throws IOException;

    ValueEncoder addInt32(AnnotatedKey key, int value) throws IOException;

    ValueEncoder addInt64(AnnotatedKey key, long value) throws IOException;
}
