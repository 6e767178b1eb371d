package app.inject

/** A provider whose delegate is attached after it is made (it breaks a cycle of bindings). */
class LazyHolder : Provider<Any?> {
    private var delegate: Provider<*>? = null

    override fun get(): Any? = checkNotNull(delegate).get()

    companion object {
        @JvmStatic
        fun attach(holder: LazyHolder, delegate: Provider<*>) {
            check(holder.delegate == null)
            holder.delegate = delegate
        }
    }
}
