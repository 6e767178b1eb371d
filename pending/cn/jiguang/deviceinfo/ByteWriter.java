/*
 * Serializes numbers, raw bytes and length-prefixed strings into a growable array in big-endian
 * order, for callers that build a binary message and then take it with toByteArray. Each write
 * method checks the value range, calls ensureCapacity and then advances position. The put methods
 * patch bytes already written and leave position unchanged. position is the count of valid bytes
 * and grows only through the write methods.
 */
package cn.jiguang.deviceinfo;

import cn.jiguang.logging.Logger2;
import cn.jiguang.util.ApkFileUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.math.BigInteger;

public class ByteWriter {
    /**
     * Backing array, which can be longer than the data; bytes at or past position are spare
     * capacity.
     */
    private byte[] buffer;
    private int position;
    private int markPosition;

    public ByteWriter() {
        this(32);
    }

    public ByteWriter(int size) {
        this.buffer = new byte[size];
        this.position = 0;
        this.markPosition = -1;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Writes the low 8 bits. checkRange only logs a value outside the range and does not reject
     * it, so 300 is stored as 44.
     */
    public void writeByte(int value) {
        checkRange(value, 8);
        ensureCapacity(1);
        this.buffer[this.position++] = (byte) ((value) & 0xFF);
    }

    /**
     * Writes the most significant byte first: 0x1234 becomes 0x12 then 0x34.
     */
    public void writeShort(int value) {
        checkRange(value, 16);
        ensureCapacity(2);
        this.buffer[this.position++] = (byte) ((value >>> 8) & 0xFF);
        this.buffer[this.position++] = (byte) ((value) & 0xFF);
    }

    public void writeInt(long value) {
        checkRange(value, 32);
        ensureCapacity(4);
        this.buffer[this.position++] = (byte) ((value >>> 24) & 0xFF);
        this.buffer[this.position++] = (byte) ((value >>> 16) & 0xFF);
        this.buffer[this.position++] = (byte) ((value >>> 8) & 0xFF);
        this.buffer[this.position++] = (byte) ((value) & 0xFF);
    }

    /**
     * Has no range check because every long fits; all eight bytes are written from high to low.
     */
    public void writeLong(long value) {
        ensureCapacity(8);
        this.buffer[this.position++] = (byte) ((value >>> 56) & 0xff);
        this.buffer[this.position++] = (byte) ((value >>> 48) & 0xff);
        this.buffer[this.position++] = (byte) ((value >>> 40) & 0xff);
        this.buffer[this.position++] = (byte) ((value >>> 32) & 0xff);
        this.buffer[this.position++] = (byte) ((value >>> 24) & 0xff);
        this.buffer[this.position++] = (byte) ((value >>> 16) & 0xff);
        this.buffer[this.position++] = (byte) ((value >>> 8) & 0xff);
        this.buffer[this.position++] = (byte) ((value) & 0xff);
    }

    private static final BigInteger TWO_POW_64 = BigInteger.ONE.shiftLeft(64);

    /**
     * Only warns through Logger2 and never throws, so the caller's masking decides what is stored.
     * For bits 16 the limit is 1L << 16 = 65536.
     */
    private void checkRange(long value, int bits) {
        long max = 1L << bits;// 2^bits
        if (value < 0 || value > max) {
            String msg = value + NPStringFog.decode("") + bits + NPStringFog.decode("") + max;
            Logger2.warn(NPStringFog.decode("") , msg);
        }
    }

    /**
     * Overwrites a byte at an earlier offset, such as a placeholder reserved by a previous write.
     * pos must be at most position - 1, otherwise an IllegalArgumentException is thrown.
     */
    public void putByte(int value, int pos) {
        checkRange(value, 8);
        if (pos > this.position - 1) {
            throw new IllegalArgumentException(NPStringFog.decode(""));
        }
        this.buffer[pos] = (byte) ((value) & 0xFF);
    }

    public void putShort(int value, int pos) {
        checkRange(value, 16);
        // Both bytes must lie inside the written region: with position 10, the last allowed start
        // is 8.
        if (pos > this.position - 2) {
            throw new IllegalArgumentException(NPStringFog.decode(""));
        }
        this.buffer[pos] = (byte) ((value >>> 8) & 0xFF);
        this.buffer[pos + 1] = (byte) ((value) & 0xFF);
    }

    public void putInt(long value, int pos) {
        checkRange(value, 32);
        if (pos > this.position - 4) {
            throw new IllegalArgumentException(NPStringFog.decode(""));
        }
        this.buffer[pos] = (byte) ((value >>> 24) & 0xFF);
        this.buffer[pos + 1] = (byte) ((value >>> 16) & 0xFF);
        this.buffer[pos + 2] = (byte) ((value >>> 8) & 0xFF);
        this.buffer[pos + 3] = (byte) ((value) & 0xFF);
    }

    /**
     * Writes a two-byte length and then the bytes, so a reader takes the short first and then that
     * many bytes. An empty array writes only 0x00 0x00.
     */
    public void writeByteArray(byte[] bytes) {
        writeShort(bytes.length);
        writeBytesRange(bytes, 0, bytes.length);
    }

    /**
     * Uses the same layout as writeByteArray, applied to the bytes returned by
     * ApkFileUtils.getBytesSafely.
     */
    public void writeString(String str) {
        byte[] bytes;
        bytes = ApkFileUtils.getBytesSafely(str);
        writeShort(bytes.length);
        writeBytesRange(bytes, 0, bytes.length);
    }

    /**
     * Returns a copy trimmed to position, so later writes do not change the result.
     */
    public byte[] toByteArray() {
        byte[] bytes = new byte[this.position];
        System.arraycopy(this.buffer, 0, bytes, 0, this.position);
        return bytes;
    }

    public void writeBytes(byte[] bytes) {
        writeBytesRange(bytes, 0, bytes.length);
    }

    public void writeBytesRange(byte[] bytes, int offset, int length) {
        ensureCapacity(length);
        System.arraycopy(bytes, offset, this.buffer, this.position, length);
        this.position += length;
    }

    /**
     * Grows the array to double its length, or to exactly position + length when doubling is too
     * small. For example, buffer 32, position 10 and length 100 give 110 rather than 64. Only
     * bytes below position are copied.
     */
    private void ensureCapacity(int length) {
        if (this.buffer.length - this.position >= length) {
        } else {
            int newSize = this.buffer.length * 2;
            if (newSize < this.position + length) {
                newSize = this.position + length;
            }
            byte[] newArray = new byte[newSize];
            System.arraycopy(this.buffer, 0, newArray, 0, this.position);
            this.buffer = newArray;
        }
    }

}
