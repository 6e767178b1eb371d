// Stand-in for AndroidX's SimpleArrayMap under its shrunk name (outside code; androidx.collection's shrunk classes
// are in no artifact): the map operations called.
package androidx.collection;

import java.util.HashMap;

public class l_2<K, V> extends HashMap<K, V> {
    public K keyAt(int index) {
        return new java.util.ArrayList<>(keySet()).get(index);
    }
}
