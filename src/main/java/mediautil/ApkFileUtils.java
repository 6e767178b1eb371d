/*
 * Keeps a byte array and a cursor, reading four-byte big-endian values and moving the cursor past
 * each.
 */
package mediautil;

/** Reads big-endian values from a byte array. */
public final class ApkFileUtils {
    public final byte[] data;
    public int position;

    public ApkFileUtils(byte[] data) {
        this.data = data;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final int readUnsignedInt() {
        // Bytes 00 00 01 02 give 258; a first byte of 0x80 or more gives a negative int, and fewer
        // than four bytes left throws.
        int value = ((data[position] & 0xff) << 24) | ((data[position + 1] & 0xff) << 16)
                | ((data[position + 2] & 0xff) << 8) | (data[position + 3] & 0xff);
        position += 4;
        return value;
    }
}
