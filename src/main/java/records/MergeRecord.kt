package records

/** Merged cell ranges (record 229). */
class MergeRecord(@JvmField val data: ByteArray) : SheetRecord() {
    override fun id(): Short = 229
}
