package parser

/** A task a worker runs in two steps: it is prepared, then executed. */
interface ParseTable {
    fun prepare()

    fun execute()
}
