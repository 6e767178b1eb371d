/*
 * An immutable snapshot of an H6_2 builder: each field takes one builder field at construction, so
 * later assignments to the builder don't reach it.
 */
package app.codec2;

/** A detection log record. */
public final class I6_2 {
    public final i6_2 timing;
    public final Object options;
    public final Object formats;
    public final Object valueTypes;
    public final d6_2 image;

    public I6_2(H6_2 builder) {
        this.timing = builder.a;
        this.options = builder.b;
        this.formats = builder.c;
        this.valueTypes = builder.d;
        this.image = builder.e;
    }
}
