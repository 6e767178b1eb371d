package records

/** A cell holding a formula's value (record 6); a shared formula (1212) may follow it. */
class ValueCellRecord(row: Int, column: Int, @JvmField val value: Double) : CellRecord(row, column) {
    override fun id(): Short = 6
}
