package tables

/** The entries of a keyed table. */
class EntrySource(@JvmField val entries: Entries) {
    /** [count] entries, by position. */
    class Entries(private val items: List<TableEntry>) {
        @JvmField
        val count = items.size

        fun get(index: Int): TableEntry = items[index]
    }
}
