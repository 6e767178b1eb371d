package app.codec2;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/** A multimap seen as a map from each key to its collection of values. */
public final class AdIdService extends AbstractMap {
    public final MultiMap multimap;
    public final Map backingMap;

    public AdIdService(MultiMap multimap) {
        this.multimap = multimap;
        this.backingMap = multimap.map;
    }

    @Override
    public Set entrySet() {
        return new MapEntrySetView(this);
    }

    @Override
    public void clear() {
        multimap.clear();
    }
}
