package app.camera.util

/** Why an output has no value: its status [value]. */
data class ErrorCode(val value: Int)
