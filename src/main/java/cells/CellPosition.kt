package cells

/** A cell's place: sheet, [row] and [column] and whether each is absolute. */
class CellPosition(
    @JvmField val sheet: String?,
    @JvmField val row: Int,
    @JvmField val column: Int,
    @JvmField val rowAbsolute: Boolean,
    @JvmField val columnAbsolute: Boolean
) {
    /** As the shared-formula table keys it (B_2 kind 3): the column is the group, the row the number. */
    val group: Int get() = column
    val number: Int get() = row
}
