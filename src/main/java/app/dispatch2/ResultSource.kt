package app.dispatch2

import java.util.concurrent.Future

/** A result given by a future: reading [Result.value] waits for it. */
class ResultSource(future: Future<*>) {
    val result = Result(future)

    class Result(private val future: Future<*>) {
        val value: Any? get() = future.get()
    }
}
