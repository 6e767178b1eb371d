package proto;

import parser.ParseResult;

/** Reads a book's sheets for the formulas that name them. */
public final class BookReader {
    public final ParseResult data;

    public BookReader(ParseResult data) {
        this.data = data;
    }

    /** Makes sure the sheet at the index is there. */
    public void ensureLoaded(int index) {
        if (index < 0 || index >= data.items.size()) {
            throw new IllegalArgumentException("Sheet index (" + index + ") is out of range (0.." + (data.items.size() - 1) + ")");
        }
    }
}
