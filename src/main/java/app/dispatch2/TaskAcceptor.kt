package app.dispatch2

/** Takes requests handed on to it. */
fun interface TaskAcceptor {
    fun accept(request: Any?)
}
