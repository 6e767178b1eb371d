package telemetry;

import java.util.AbstractList;
import java.util.List;

/** A fixed list of language tags. */
public final class ImmutableTagList extends AbstractList<String> {
    public final String[] tags;

    public ImmutableTagList(List<String> tags) {
        // Copying into an array here means later changes to the source list don't show through
        // this list.
        this.tags = tags.toArray(new String[0]);
    }

    @Override
    public String get(int index) {
        return tags[index];
    }

    @Override
    public int size() {
        return tags.length;
    }
}
