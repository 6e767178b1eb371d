package stats

/** A row found by a query: the query's [result] and the [rowId] it was asked for. */
data class RowLocator(val result: Long, val rowId: Long)
