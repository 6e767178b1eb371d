/*
 * Mutable builder: set tag before calling build(); the encoding is always IntEncoding.DEFAULT.
 */
package app.codec2;

public final class ProtoFieldBuilder {
    public int tag;
    public final IntEncoding encoding = IntEncoding.DEFAULT;

    public final ProtoField build() {
        return new ProtoField(this.tag, this.encoding);
    }
}
