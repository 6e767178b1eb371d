package app.codec2;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/** Set helpers. */
public final class SetUtils {
    /** Removes from the set each element of the collection, walking whichever of the two is smaller. */
    public static boolean removeAllImpl(Set set, Collection collection) {
        boolean changed = false;
        if (collection instanceof Set && collection.size() > set.size()) {
            for (Iterator it = set.iterator(); it.hasNext(); ) {
                if (collection.contains(it.next())) {
                    it.remove();
                    changed = true;
                }
            }
        } else {
            for (Object element : collection) {
                changed |= set.remove(element);
            }
        }
        return changed;
    }
}
