// Stand-in for Tink's shaded protobuf runtime (outside code: the served Tink jar lacks these shrunk members): a generated message that writes itself.
package com.google.crypto.tink.shaded.protobuf;

public abstract class GeneratedMessageLite<M, B> extends AbstractMessageLite<M, B> {
    public abstract void writeTo(CodedOutputStream output);
}
