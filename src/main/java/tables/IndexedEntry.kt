package tables

/** A table entry with its [key] and its [order] among the entries of that key. */
open class IndexedEntry(@JvmField val key: Int, @JvmField val order: Int) {
    companion object {
        @JvmField
        val ORDER: Comparator<IndexedEntry> = compareBy { it.order }
    }
}
