/*
 * A live view of a map's keys: iteration and size read the map on every call, so changes to the
 * map show through.
 */
package app.codec2;

import nal.BaseSet;

import java.util.Iterator;
import java.util.Map;

/** The keys of a multimap's map. */
public final class KeySetView extends BaseSet {
    public final Map map;

    public KeySetView(Map map) {
        super(0);
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return map.keySet().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }
}
