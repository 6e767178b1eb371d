package app.dispatch6

/** Refreshes what it was made for. */
class RefreshTask(private val onRefresh: Runnable) {
    fun refresh() = onRefresh.run()
}
