package app.inject

/** Asks its [delegate] once and keeps the value it gave; [instance] is [UNSET] until then. */
class CachingProvider<T> : Provider<T> {
    @Volatile
    var instance: Any? = UNSET

    var delegate: Provider<*>? = null

    override fun get(): Any? {
        var value = instance
        if (value === UNSET) {
            synchronized(this) {
                value = instance
                if (value === UNSET) {
                    value = delegate!!.get()
                    instance = value
                    delegate = null
                }
            }
        }
        return value
    }

    companion object {
        @JvmField
        val UNSET = Any()
    }
}
