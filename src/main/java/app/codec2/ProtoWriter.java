/*
 * Writes objects to an output stream in protocol-buffer wire format. writeField dispatches on the
 * value's runtime type. Strings, byte arrays, numbers and booleans are written directly after a
 * key of (tag << 3) | wire type. Collections repeat the field. Other objects go through encoders
 * looked up by exact class, or through the fallback. Nested messages get a length prefix by being
 * encoded twice, first into a byte counter and then into the real stream, so out is swapped
 * temporarily and one writer must not be used by several threads at once.
 */
package app.codec2;

import app.annotation.AnnotatedKey;
import app.annotation.BaseEncoder;
import app.annotation.CipherKeys;
import app.annotation.Encodable;
import app.annotation.UnsupportedTypeException;
import app.annotation.ValueEncoder;
import app.camera.settings.Annotations;
import app.util.ByteCounter;
import app.util.FieldContext;
import app.util.StringFormatter;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ProtoWriter implements ValueEncoder {
    public static final Charset CHARSET = Charset.forName(NPStringFog.decode(""));
    public static final AnnotatedKey ONE_TAG;
    public static final AnnotatedKey TWO_TAG;
    public static final LoadEventInfo NULL_ENCODER;
    /**
     * One context is reused for every value-encoder call, and writeField resets its state before
     * each use.
     */
    public final FieldContext nestedWriter = new FieldContext(this, 2);
    public OutputStream out;
    public final HashMap objectEncoders;
    public final HashMap valueEncoders;
    public final Encodable fallbackEncoder;

    static {
        ProtoFieldBuilder first = new ProtoFieldBuilder();
        first.tag = 1;
        Map map = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, first.build()));
        String name = NPStringFog.decode("");
        ONE_TAG = new AnnotatedKey(name, map);
        ProtoFieldBuilder second = new ProtoFieldBuilder();
        second.tag = 2;
        Map map2 = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, second.build()));
        String name2 = NPStringFog.decode("");
        TWO_TAG = new AnnotatedKey(name2, map2);
        NULL_ENCODER = new LoadEventInfo();
    }

    public ProtoWriter(ByteArrayOutputStream byteArrayOutputStream, HashMap hashMap, HashMap hashMap2, Encodable encodable) {
        this.out = byteArrayOutputStream;
        this.objectEncoders = hashMap;
        this.valueEncoders = hashMap2;
        this.fallbackEncoder = encodable;
    }

    /**
     * Throws UnsupportedTypeException when the key has no TagAnnotation, since no wire key can be
     * formed without a tag.
     */
    public static int getTag(AnnotatedKey key) {
        TagAnnotation tagAnnotation = (TagAnnotation) key.getAnnotation(TagAnnotation.class);
        if (tagAnnotation != null) {
            return ((ProtoField) tagAnnotation).tag;
        }
        throw new UnsupportedTypeException(NPStringFog.decode(""));
    }

    @Override
    public final ValueEncoder add(AnnotatedKey key, Object obj) throws IOException {
        // true omits default values such as zero or empty, as for singular fields.
        writeField(key, obj, true);
        return this;
    }

    public final void writeField(AnnotatedKey field, Object obj, boolean z) throws IOException {
        // Null is never written, whatever the skip flag.
        if (obj == null) {
            return;
        }
        if (obj instanceof CharSequence) {
            CharSequence sequence = (CharSequence) obj;
            if (z && sequence.length() == 0) {
                return;
            }
            // Length-delimited key: tag 2 gives (2 << 3) | 2 = 18, followed by the byte length and
            // the encoded bytes.
            writeVarint32((getTag(field) << 3) | 2);
            byte[] bytes = sequence.toString().getBytes(CHARSET);
            writeVarint32(bytes.length);
            this.out.write(bytes);
        } else if (obj instanceof Collection) {
            for (Object element : (Collection) obj) {
                // Each element becomes its own occurrence of the same field; false keeps zero and
                // empty elements so none drop out of the list.
                writeField(field, element, false);
            }
        } else if (obj instanceof Map) {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                // A map becomes a repeated nested field, with one message per entry under the same
                // tag.
                encodeNested(NULL_ENCODER, field, entry, false);
            }
        } else if (obj instanceof Double) {
            double doubleValue = ((Double) obj).doubleValue();
            if (z && doubleValue == 0.0d) {
                return;
            }
            // Wire type 1 is the 64-bit fixed form, followed by 8 little-endian bytes.
            writeVarint32((getTag(field) << 3) | 1);
            this.out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(doubleValue).array());
        } else if (obj instanceof Float) {
            float floatValue = ((Float) obj).floatValue();
            if (z && floatValue == 0.0f) {
                return;
            }
            // Wire type 5 is the 32-bit fixed form, followed by 4 little-endian bytes.
            writeVarint32((getTag(field) << 3) | 5);
            this.out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
        } else if (obj instanceof Number) {
            // All remaining Number types are converted by longValue() and written through the
            // 64-bit path.
            encodeLong(field, ((Number) obj).longValue(), z);
        } else if (obj instanceof Boolean) {
            // Booleans are written as 1 or 0, so false is omitted when defaults are skipped.
            encodeInt(field, ((Boolean) obj).booleanValue() ? 1 : 0, z);
        } else if (obj instanceof byte[]) {
            byte[] bArr = (byte[]) obj;
            if (!z || bArr.length != 0) {
                writeVarint32((getTag(field) << 3) | 2);
                writeVarint32(bArr.length);
                this.out.write(bArr);
            }
        } else {
            // Lookup uses the exact runtime class, so a subclass of a registered type does not
            // match and falls through to later branches.
            Encodable encodable = (Encodable) this.objectEncoders.get(obj.getClass());
            if (encodable != null) {
                encodeNested(encodable, field, obj, z);
                return;
            }
            BaseEncoder valueEncoder = (CipherKeys) this.valueEncoders.get(obj.getClass());
            if (valueEncoder != null) {
                FieldContext context = this.nestedWriter;
                // The shared context is reset so state left by an earlier value cannot leak into
                // this one.
                context.consumed = false;
                context.field = field;
                context.skipDefault = z;
                valueEncoder.encode(obj, context);
                return;
            } else if (obj instanceof NumberedValue) {
                // NumberedValue and enum values always skip zero whatever z is, so number 0 or the
                // first enum constant is never written.
                encodeInt(field, ((NumberedValue) obj).number(), true);
            } else if (obj instanceof Enum) {
                encodeInt(field, ((Enum) obj).ordinal(), true);
            } else {
                // Anything unmatched is written as a nested message by the fallback encoder.
                encodeNested(this.fallbackEncoder, field, obj, z);
            }
        }
    }

    @Override
    public final ValueEncoder addInt32(AnnotatedKey key, int i) throws IOException {
        encodeInt(key, i, true);
        return this;
    }

    @Override
    public final ValueEncoder addInt64(AnnotatedKey key, long j) throws IOException {
        encodeLong(key, j, true);
        return this;
    }

    // Encoding ordinal 0 writes a varint, 1 a zigzag varint, 2 a little-endian fixed-width value.
    public final void encodeInt(AnnotatedKey key, int i, boolean z) throws IOException {
        // Zero is written only when z is false, as for collection elements.
        if (!z || i != 0) {
            TagAnnotation tagAnnotation = (TagAnnotation) key.getAnnotation(TagAnnotation.class);
            if (tagAnnotation != null) {
                ProtoField protoField = (ProtoField) tagAnnotation;
                int i2 = protoField.tag;
                int ordinal = protoField.encoding.ordinal();
                if (ordinal == 0) {
                    // Plain varint: tag 3 with value 5 writes key 24, then byte 5. A negative int
                    // takes 5 bytes because writeVarint32 shifts without sign.
                    writeVarint32(i2 << 3);
                    writeVarint32(i);
                } else if (ordinal == 1) {
                    writeVarint32(i2 << 3);
                    // ZigZag keeps small magnitudes short: -1 becomes (-2) ^ (-1) = 1, and 1
                    // becomes 2.
                    writeVarint32((i + i) ^ (i >> 31));
                } else if (ordinal == 2) {
                    writeVarint32((i2 << 3) | 5);
                    this.out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(i).array());
                }
            } else {
                throw new UnsupportedTypeException(NPStringFog.decode(""));
            }
        }
    }

    public final void encodeLong(AnnotatedKey key, long j, boolean z) throws IOException {
        if (!z || j != 0) {
            TagAnnotation tagAnnotation = (TagAnnotation) key.getAnnotation(TagAnnotation.class);
            if (tagAnnotation != null) {
                ProtoField protoField = (ProtoField) tagAnnotation;
                int i = protoField.tag;
                int ordinal = protoField.encoding.ordinal();
                if (ordinal == 0) {
                    writeVarint32(i << 3);
                    // A negative long written as a plain varint takes 10 bytes.
                    writeVarint64(j);
                } else if (ordinal == 1) {
                    writeVarint32(i << 3);
                    // 64-bit ZigZag: -1 becomes 1 and 1 becomes 2, as in encodeInt.
                    writeVarint64((j >> 63) ^ (j + j));
                } else if (ordinal == 2) {
                    // Unlike encodeInt's fixed form, this uses wire type 1 with 8 little-endian
                    // bytes.
                    writeVarint32((i << 3) | 1);
                    this.out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(j).array());
                }
            } else {
                throw new UnsupportedTypeException(NPStringFog.decode(""));
            }
        }
    }

    // The first pass only measures the encoded length; the second writes the length-prefixed message.
    public final void encodeNested(Encodable object, AnnotatedKey key, Object obj, boolean z) throws IOException {
        ByteCounter counter = new ByteCounter(2);
        counter.count = 0L;
        long j;
        try {
            OutputStream outputStream2 = this.out;
            // out is pointed at the counter for the measuring pass and restored in finally, so an
            // exception leaves the writer on its real stream.
            this.out = counter;
            try {
                object.encode(obj, this);
            } finally {
                this.out = outputStream2;
            }
            j = counter.count;
        } catch (Throwable th) {
            // The counter is closed on the error path too, and a close failure is attached as
            // suppressed so it does not hide the original error.
            try {
                counter.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        counter.close();
        // With z set, a nested object that encodes to nothing is omitted entirely, key included.
        if (z && j == 0L) {
            return;
        }
        writeVarint32((getTag(key) << 3) | 2);
        writeVarint64(j);
        // The second pass must emit exactly the bytes counted above, or the length prefix will not
        // match the message.
        object.encode(obj, this);
    }

    public final void writeVarint32(int i) throws IOException {
        // Emits 7 bits per byte, low bits first, with the top bit set while more remain: 300
        // writes 0xAC then 0x02. The unsigned shift ends a negative value after 5 bytes.
        while ((-128 & i) != 0) {
            this.out.write((i & 127) | 128);
            i >>>= 7;
        }
        this.out.write(i & 127);
    }

    public final void writeVarint64(long j) throws IOException {
        // Same scheme over 64 bits, so a negative value ends after 10 bytes.
        while ((-128 & j) != 0) {
            this.out.write(((int) j & 127) | 128);
            j >>>= 7;
        }
        this.out.write(((int) j) & 127);
    }
}
