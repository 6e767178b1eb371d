// Stand-in for AndroidX's LongSparseArray under its shrunk name (outside code): values by long key.
package androidx.collection;

import java.util.TreeMap;

public class i_2<E> extends TreeMap<Long, E> {
}
