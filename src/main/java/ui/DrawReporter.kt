package ui

/** Tells [onDrawn] that the content has been drawn. */
class DrawReporter(private val onDrawn: Runnable) {
    companion object {
        @JvmStatic
        fun report(reporter: DrawReporter) = reporter.onDrawn.run()
    }
}
