package records

/** A spreadsheet record, by its record [id]. */
abstract class SheetRecord {
    abstract fun id(): Short
}
