/*
 * Wraps a map in a DispatchLambda, passing the fixed second argument 5.
 */
package app.util

import app.async.DispatchLambda

object MapResultFactory {
    fun createMapResult(value: Map<*, *>) = DispatchLambda(value, 5)
}
