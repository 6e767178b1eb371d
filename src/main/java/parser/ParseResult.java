package parser;

import java.util.ArrayList;

/** A parsed book: its link table and its sheets (descriptor.ItemEntry). */
public final class ParseResult {
    public final ParseTable table;
    public final ArrayList items;

    public ParseResult(ParseTable table, ArrayList items) {
        this.table = table;
        this.items = items;
    }
}
