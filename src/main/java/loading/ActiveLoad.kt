package loading

/** A load in progress; cancelling ends its [task] as cancelled. */
class ActiveLoad(private val task: LoadTask) {
    fun cancel() {
        task.cancelled = true
        task.finish()
    }
}
