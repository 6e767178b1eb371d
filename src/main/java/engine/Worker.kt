package engine

/** A worker that is prepared once before it runs tasks. */
class Worker {
    var prepared = false
        private set

    fun prepare() {
        prepared = true
    }
}
