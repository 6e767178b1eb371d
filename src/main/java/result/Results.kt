package result

/** A boolean result. */
data class BooleanResult(val value: Boolean, val marker: ResultMarker)

/** An int result. */
data class IntResult(val value: Int, val marker: ResultMarker)

/** A result without a value. */
data class EmptyResult(val marker: ResultMarker)

/** An object result. */
data class ObjectResult(val value: Any?, val marker: ResultMarker)
