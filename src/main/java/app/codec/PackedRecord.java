/*
 * Holds a record read from a binary stream. The record has a version, an ASCII label normalized as
 * a MIME type, a UTF-8 description, four int fields and a length-prefixed byte payload. readFrom
 * fixes the read order. write hands only the version and payload to the buffer. equals and
 * hashCode cover all eight fields and compare the payload by content.
 */
package app.codec;

import app.buffer.ApkFileUtils;
import app.metadata.AbstractCollectionBase;
import app.metadata.HttpHelper;
import common.MimeUtil;
import app.util.StringFormatter;

import com.quaronia.eqnqt.np.NPStringFog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class PackedRecord implements HttpHelper {
    public final int version;
    public final String label;
    public final String description;
    public final int width;
    public final int height;
    public final int depth;
    public final int flags;
    public final byte[] data;

    public PackedRecord(int version, String label, String description, int width, int height, int depth, int flags, byte[] data) {
        this.version = version;
        this.label = label;
        this.description = description;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.flags = flags;
        this.data = data;
    }

    /**
     * Reads in this fixed order: version; label length and bytes; description length and bytes;
     * width, height, depth and flags; then payload length and bytes. Changing the order breaks
     * streams laid out this way.
     */
    public static PackedRecord readFrom(ApkFileUtils input) {
        int version = input.readInt();
        String label = MimeUtil.normalizeMimeType(input.readString(input.readInt(), StandardCharsets.US_ASCII));
        String description = input.readString(input.readInt(), StandardCharsets.UTF_8);
        int width = input.readInt();
        int height = input.readInt();
        int depth = input.readInt();
        int flags = input.readInt();
        int length = input.readInt();
        // A negative length makes this allocation throw NegativeArraySizeException. A positive one
        // is filled from offset 0 to the end.
        byte[] data = new byte[length];
        input.readBytes(0, length, data);
        return new PackedRecord(version, label, description, width, height, depth, flags, data);
    }

    @Override
    public void write(AbstractCollectionBase buffer) {
        buffer.putData(version, data);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PackedRecord that = (PackedRecord) obj;
        return version == that.version &&
                label.equals(that.label) &&
                description.equals(that.description) &&
                width == that.width &&
                height == that.height &&
                depth == that.depth &&
                flags == that.flags &&
                Arrays.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        // Starts from 17*31 = 527 plus the version. For example, version 2 gives (527+2)*31 =
        // 16399 before combineHash mixes in the label; each later int field is added and then
        // multiplied by 31.
        int result = ((((StringFormatter.combineHash(StringFormatter.combineHash((527 + version) * 31, 31, label), 31, description)
                + width) * 31 + height) * 31 + depth) * 31 + flags) * 31;
        return Arrays.hashCode(data) + result;
    }

    @Override
    public String toString() {
        // Only the label and description appear in the text; the numeric fields and payload are
        // left out.
        return NPStringFog.decode("") +
                label + NPStringFog.decode("") +
                description;
    }
}
