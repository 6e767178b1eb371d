package records

/** An array formula (record 545). */
class ArrayRecord(@JvmField val data: ByteArray) : SheetRecord() {
    override fun id(): Short = 545
}
