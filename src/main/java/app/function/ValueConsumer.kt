package app.function

/** Takes values. */
fun interface ValueConsumer<T> {
    fun accept(value: T)
}
