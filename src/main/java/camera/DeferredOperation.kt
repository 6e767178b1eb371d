package camera

/** An operation kept to run later. */
class DeferredOperation(private val operation: Runnable) {
    fun execute() = operation.run()
}
