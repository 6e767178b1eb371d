package app.camera.registry

import app.camera.util.ErrorCode

/** An output's result: its [value], or the [ErrorCode] that stands in its place. */
class ErrorListener<T>(val value: T) {
    companion object {
        /** Whether [result] is a value rather than an [ErrorCode]. */
        @JvmStatic
        fun isValid(result: Any?): Boolean = result !is ErrorCode
    }
}
