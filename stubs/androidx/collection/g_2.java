// Stand-in for AndroidX's ArraySet under its shrunk name (outside code): the set operations called.
package androidx.collection;

import java.util.LinkedHashSet;

public class g_2 extends LinkedHashSet<Object> {
}
