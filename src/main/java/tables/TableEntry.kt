package tables

/** An entry of a keyed table. */
class TableEntry(key: Int, order: Int, @JvmField val value: Any?) : IndexedEntry(key, order)
