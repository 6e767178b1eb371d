package concurrency

/** A step of serial work. */
fun interface SerialTask {
    fun run()
}
