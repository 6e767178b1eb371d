package app.util;

import java.io.OutputStream;

/** An output stream that only counts what is written to it (kind 2). */
public final class ByteCounter extends OutputStream {
    public final int kind;
    public long count;

    public ByteCounter(int kind) {
        this.kind = kind;
    }

    @Override
    public void write(int b) {
        count++;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        count += len;
    }
}
