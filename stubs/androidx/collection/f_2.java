// Stand-in for AndroidX's ArrayMap under its shrunk name (outside code; androidx.collection's shrunk classes are in no
// artifact): the map operations.
package androidx.collection;

import java.util.HashMap;

public class f_2<K, V> extends HashMap<K, V> {
}
