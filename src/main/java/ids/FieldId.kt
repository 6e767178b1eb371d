package ids

/** B_2 kind 3 keys its shared-formula groups by the first cell's position. */
typealias FieldId = cells.CellPosition
