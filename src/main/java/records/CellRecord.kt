package records

/** A record of one cell: its [row] and [column]. */
abstract class CellRecord(@JvmField val row: Int, @JvmField val column: Int) : SheetRecord()
