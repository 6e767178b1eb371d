package app.util;

import app.annotation.AnnotatedKey;
import app.codec2.ProtoWriter;

import java.io.IOException;

/** What a value encoder writes to (kind 2): one field of the message that the writer writes. */
public final class FieldContext {
    public final ProtoWriter writer;
    public final int kind;
    public boolean consumed;
    public AnnotatedKey field;
    public boolean skipDefault;

    public FieldContext(ProtoWriter writer, int kind) {
        this.writer = writer;
        this.kind = kind;
    }

    public FieldContext add(Object value) throws IOException {
        if (consumed) {
            throw new IllegalStateException("a value is written once");
        }
        consumed = true;
        writer.writeField(field, value, skipDefault);
        return this;
    }
}
