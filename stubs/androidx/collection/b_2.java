// Stand-in for AndroidX's ArraySet iterator under its shrunk name (outside code): walks a copy of the set.
package androidx.collection;

import java.util.ArrayList;
import java.util.Iterator;

public final class b_2 implements Iterator<Object> {
    private final Iterator<Object> items;

    public b_2(g_2 set) {
        items = new ArrayList<>(set).iterator();
    }

    @Override
    public boolean hasNext() {
        return items.hasNext();
    }

    @Override
    public Object next() {
        return items.next();
    }
}
