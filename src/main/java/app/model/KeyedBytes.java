/*
 * Pairs a byte array with an Iterable of keys. Equality compares the keys with equals and the
 * bytes by content, and hashCode is built the same way. Neither argument is null-checked, so a
 * null keys makes equals and hashCode throw NullPointerException.
 */
package app.model;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Arrays;

public final class KeyedBytes extends KeyedDataBase {

    public final Iterable keys;
    public final byte[] bytes;

    public KeyedBytes(byte[] bytes, Iterable keys) {
        this.keys = keys;
        this.bytes = bytes;
    }

    @Override
    public Iterable getKeys() {
        return keys;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof KeyedDataBase) {
            KeyedDataBase that = (KeyedDataBase) o;
            return this.keys.equals(that.getKeys())
                    && Arrays.equals(this.bytes, that instanceof KeyedBytes ? ((KeyedBytes) that).bytes : that.getBytes());
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Arrays.hashCode is used so that arrays with equal content hash alike, in line with the
        // content comparison in equals.
        return (keys.hashCode() ^ 1000003) * 1000003
                ^ Arrays.hashCode(bytes);
    }

    public String toString() {
        return NPStringFog.decode("") + keys + NPStringFog.decode("") + Arrays.toString(bytes) + NPStringFog.decode("");

    }

}
