package app.util;

import java.util.Arrays;

/** Collects values into an array; frozen once handed out. */
public final class ListBuilder {
    public Object[] contents = new Object[4];
    public int size;
    public boolean frozen;

    public final void add(Object value) {
        if (frozen || size == contents.length) {
            contents = Arrays.copyOf(contents, Math.max(4, contents.length * 2));
            frozen = false;
        }
        contents[size++] = value;
    }
}
