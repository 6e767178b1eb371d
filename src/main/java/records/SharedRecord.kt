package records

/** A formula shared by a range of cells (record 1212). */
class SharedRecord(@JvmField val data: ByteArray) : SheetRecord() {
    override fun id(): Short = 1212
}
