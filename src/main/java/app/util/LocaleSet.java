package app.util;

import java.util.AbstractList;

/** A fixed list of the device's language tags. */
public final class LocaleSet extends AbstractList {
    public static final LocaleSet EMPTY = new LocaleSet(new Object[0], 0);
    public final Object[] contents;
    public final int size;

    public LocaleSet(Object[] contents, int size) {
        this.contents = contents;
        this.size = size;
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return contents[index];
    }

    @Override
    public int size() {
        return size;
    }
}
