package descriptor;

import java.util.ArrayList;
import java.util.List;

/** The sheet references of a book: each row names a linked book and its first and last sheet. */
public final class LocationTable {
    public final List<Row> rows = new ArrayList<>();

    public Row entryAt(int index) {
        return rows.get(index);
    }

    /** One reference: the index of the linked book, and of its first and last sheet. */
    public static final class Row {
        public final int entryIndex;
        public final int startIndex;
        public final int endIndex;

        public Row(int entryIndex, int startIndex, int endIndex) {
            this.entryIndex = entryIndex;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }
    }
}
