/*
 * Small constructors. The first four wrap a value, or none, together with the shared ResultMarker
 * object. The remaining three return a new Counter, StateRef or Clock.
 */
package app.util

import atomic.Clock
import atomic.Counter
import atomic.StateRef
import result.BooleanResult
import result.EmptyResult
import result.IntResult
import result.ObjectResult
import result.ResultMarker

object ResultFactory {
    /**
     * Each call creates a new result instance; only ResultMarker is shared between them.
     */
    fun booleanType(value: Boolean): BooleanResult = BooleanResult(value, ResultMarker)

    fun intType(value: Int): IntResult = IntResult(value, ResultMarker)

    fun emptyType(): EmptyResult = EmptyResult(ResultMarker)

    fun objectType(value: Any?): ObjectResult = ObjectResult(value, ResultMarker)

    /** A countdown from [value]. */
    fun createIntResult(value: Int): Counter = Counter(value)

    /** A state holding [value] first. */
    fun createObjectResult(value: Any?): StateRef = StateRef(value)

    /** A monotonic clock. */
    fun createEmptyResult(): Clock = Clock()
}
