// Stand-in for Tink's shaded protobuf runtime (outside code: the served Tink jar lacks these shrunk members): a message that knows its size by a schema.
package com.google.crypto.tink.shaded.protobuf;

public abstract class AbstractMessageLite<M, B> implements MessageLite {
    public abstract int getSerializedSize(Schema schema);
}
