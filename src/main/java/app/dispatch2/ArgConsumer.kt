package app.dispatch2

/** Takes an int argument. */
fun interface ArgConsumer {
    fun accept(arg: Int)
}
