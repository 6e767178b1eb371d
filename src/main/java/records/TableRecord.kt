package records

/** A data table (record 566). */
class TableRecord(@JvmField val data: ByteArray) : SheetRecord() {
    override fun id(): Short = 566
}
