package app.dispatch2

/** The request a stream is resolved for, described for the log. */
fun interface TaskProgressListener {
    fun describe(): String
}
