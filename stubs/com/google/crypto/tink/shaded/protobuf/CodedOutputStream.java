// Stand-in for Tink's shaded protobuf runtime (outside code: the served Tink jar lacks these shrunk members): writes tags, varints and raw bytes (k) in the
// protobuf wire format; wrapper is the writer that wraps it.
package com.google.crypto.tink.shaded.protobuf;

import java.io.ByteArrayOutputStream;

public class CodedOutputStream {
    public Object wrapper;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void writeTag(int fieldNumber, int wireType) {
        writeUInt32NoTag((fieldNumber << 3) | wireType);
    }

    public void writeUInt32NoTag(int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public void writeUInt32(int fieldNumber, int value) {
        writeTag(fieldNumber, 0);
        writeUInt32NoTag(value);
    }

    public void k(byte[] bytes, int offset, int length) {
        out.write(bytes, offset, length);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
