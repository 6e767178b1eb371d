package app.util

import result.BooleanResult
import result.EmptyResult
import result.IntResult
import result.ObjectResult
import result.ResultMarker

object ResultFactory {
    fun booleanType(value: Boolean): BooleanResult = BooleanResult(value, ResultMarker)

    fun intType(value: Int): IntResult = IntResult(value, ResultMarker)

    fun emptyType(): EmptyResult = EmptyResult(ResultMarker)

    fun objectType(value: Any?): ObjectResult = ObjectResult(value, ResultMarker)
}
