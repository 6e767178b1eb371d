// Stand-in for Tink's shaded protobuf runtime (outside code: the served Tink jar lacks these shrunk members): writes a message of its type to a writer.
package com.google.crypto.tink.shaded.protobuf;

public interface Schema<T> {
    void writeTo(T message, Object writer);
}
