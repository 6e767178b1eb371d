// Stand-in for datastore's shaded protobuf ByteString (outside code, not served on Maven Central): an immutable
// byte sequence with the members called, its size and d (the byte at an index).
package androidx.datastore.preferences.protobuf;

public final class ByteString {
    private final byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    public byte d(int index) {
        return bytes[index];
    }
}
