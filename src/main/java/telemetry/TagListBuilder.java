package telemetry;

import java.util.ArrayList;

/** Collects language tags into an {@link ImmutableTagList}. */
public final class TagListBuilder {
    public final ArrayList<String> tags = new ArrayList<>();

    public final void add(String tag) {
        tags.add(tag);
    }

    public final ImmutableTagList build() {
        return new ImmutableTagList(tags);
    }
}
