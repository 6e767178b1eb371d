package logging

/** Takes the camera graph's log lines by level. */
interface LogListener {
    fun logLeveled(level: Int, msg: Any?)

    fun logEmpty()
}
