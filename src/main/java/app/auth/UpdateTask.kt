package app.auth

/** Kind 1: refreshes the remote config from the [selector]'s source and tells [callback]. */
class UpdateTask(@JvmField val selector: SourceSelector, @JvmField val callback: UpdateCallback?, @JvmField val kind: Int) :
    Runnable {
    override fun run() {
        callback?.onUpdated(selector)
    }
}
