/*
 * Runtime value object that stands in for a TagAnnotation, carrying a field tag and an integer
 * encoding. ProtoFieldBuilder creates it, and ProtoWriter reads the tag to form wire keys and the
 * encoding's ordinal to pick the integer layout.
 */
package app.codec2;

import com.quaronia.eqnqt.np.NPStringFog;

// Runtime instance of the TagAnnotation annotation.
public final class ProtoField implements TagAnnotation {
    public final int tag;
    public final IntEncoding encoding;

    public ProtoField(int i, IntEncoding encoding) {
        this.tag = i;
        this.encoding = encoding;
    }

    @Override
    public final Class annotationType() {
        return TagAnnotation.class;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TagAnnotation) {
                ProtoField that = (ProtoField) (TagAnnotation) obj;
                // Instances with equal tag and encoding are equal, matching the two fields
                // hashCode mixes.
                if (this.tag == that.tag && this.encoding.equals(that.encoding)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes the encoding's hash and the tag, each XORed with a fixed constant, from the same
        // two fields equals compares.
        int i = this.encoding.hashCode() ^ 0x79ad669e;
        return (this.tag ^ 0xde0d66) + i;
    }

    @Override
    public final String toString() {
        return new StringBuilder(NPStringFog.decode(""))
                .append(this.tag).append(NPStringFog.decode("")).append(this.encoding).append(')').toString();
    }
}
