/*
 * Accumulates big-endian integers and length-prefixed byte arrays in a growable array, where
 * position is both the next free index and the end of valid data. Every write calls ensureCapacity
 * before storing, and toByteArray copies out only the first position bytes.
 */
package cn.jiguang.buffer;

import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.math.BigInteger;

public class BufferWriter {
    private static final BigInteger UINT64_RANGE = BigInteger.ONE.shiftLeft(64);
    private int mark;
    private byte[] buffer;
    private int position;


    public BufferWriter() {
        this(32);
    }


    public BufferWriter(int size) {
        this.buffer = new byte[size];
        this.position = 0;
        this.mark = -1;
    }


    /**
     * Stores the low 16 bits high byte first, so 0x1234 becomes 0x12 then 0x34; checkRange only
     * logs an out-of-range value and never rejects it.
     */
    public void writeShort(int i) {
        checkRange((long) i, 16);
        ensureCapacity(2);
        this.buffer[this.position++] = (byte) ((i >>> 8) & 255);
        this.buffer[this.position++] = (byte) (i & 255);
    }


    /**
     * Writes all eight bytes, most significant first, with no range check.
     */
    public void writeLong(long l) {
        ensureCapacity(8);
        this.buffer[this.position++] = (byte) ((l >>> 56) & 255);
        this.buffer[this.position++] = (byte) ((l >>> 48) & 255);
        this.buffer[this.position++] = (byte) ((l >>> 40) & 255);
        this.buffer[this.position++] = (byte) ((l >>> 32) & 255);
        this.buffer[this.position++] = (byte) ((l >>> 24) & 255);
        this.buffer[this.position++] = (byte) ((l >>> 16) & 255);
        this.buffer[this.position++] = (byte) ((l >>> 8) & 255);
        this.buffer[this.position++] = (byte) (l & 255);
    }


    /**
     * Warns when value is negative or above 2 to the power of bits, which for 16 bits is 65536.
     * Nothing is thrown, so the caller goes on to write the truncated value.
     */
    private void checkRange(long value, int bits) {
        long maxValue = 1L << bits;
        if (value < 0 || value > maxValue) {
            String msg = value + NPStringFog.decode("") + bits
                    + NPStringFog.decode("") + maxValue;
            Logger2.warn(NPStringFog.decode(""), msg);
        }
    }

    /**
     * Writes the length as a 16-bit value, followed by the bytes.
     */
    public void writeBytes(byte[] value) {
        // A length over 65535 keeps only its low 16 bits in the prefix, while all of the bytes are
        // still copied.
        writeShort(value.length);
        writeBytes(value, 0, value.length);
    }


    public void writeBytes(byte[] value, int offset, int length) {
        ensureCapacity(length);
        System.arraycopy(value, offset, this.buffer, this.position, length);
        this.position += length;
    }

    /**
     * @return a copy of the bytes written so far
     */
    public byte[] toByteArray() {
        byte[] result = new byte[this.position];
        System.arraycopy(this.buffer, 0, result, 0, this.position);
        return result;
    }


    private void ensureCapacity(int newBytes) {
        if (this.buffer.length - this.position < newBytes) {
            // Doubling keeps repeated small writes cheap: a 32-byte buffer at position 30 that
            // needs 8 more grows to 64. When doubling still falls short, as with a zero-sized
            // buffer, the exact size needed is used.
            int i = this.buffer.length * 2;
            int newLength = i < this.position + newBytes ? this.position + newBytes : i;
            byte[] result = new byte[newLength];
            System.arraycopy(this.buffer, 0, result, 0, this.position);
            this.buffer = result;
        }
    }
}
