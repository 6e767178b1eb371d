package nal;

import app.codec2.SetUtils;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Objects;

/** A set whose removeAll and retainAll take any collection, and remove through the set's own remove. */
public abstract class BaseSet extends AbstractSet {
    public final int kind;

    public BaseSet(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean removeAll(Collection collection) {
        return SetUtils.removeAllImpl(this, collection);
    }

    @Override
    public boolean retainAll(Collection collection) {
        return super.retainAll(Objects.requireNonNull(collection));
    }
}
