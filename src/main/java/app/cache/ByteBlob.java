package app.cache;

import app.bindings.ServiceStub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Certificate bytes served over binder; {@link #count} is their hash. */
public abstract class ByteBlob extends ServiceStub {
    public final int count;

    public ByteBlob(byte[] data) {
        this.count = Arrays.hashCode(data);
    }

    public abstract byte[] getBytes();

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
