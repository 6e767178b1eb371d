package views

import tables.TableEntry

/** A read view of a table [entry] of its [owner] table. */
class EntryView(@JvmField val owner: Any?, @JvmField val entry: TableEntry)
