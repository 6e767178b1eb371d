package parser

/**
 * A task a worker runs in two steps: it is prepared, then executed.
 * A parsed book's link table names it too: its [locations] (a descriptor.LocationTable) and its [entries]
 * (the ParseEntry of each linked book).
 */
open class ParseTable {
    @JvmField var locations: Any? = null

    @JvmField var entries: Any? = null

    open fun prepare() {}

    open fun execute() {}
}
