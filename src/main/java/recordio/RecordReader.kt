package recordio

import records.SheetRecord

/** Reads records one by one, with a look at the next one's id (-1 at the end). */
class RecordReader(private val records: List<SheetRecord>) {
    private var index = 0

    fun peekNextId(): Int = if (index < records.size) records[index].id().toInt() else -1

    fun hasNext(): Boolean = index < records.size

    fun next(): SheetRecord = records[index++]
}
