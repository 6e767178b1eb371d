package lazy

import inject.ValueProvider

/** Asks its [provider] once, then keeps the value. */
open class LazyValue(private val provider: ValueProvider) : ValueProvider {
    private var value: Any? = null
    private var done = false

    @Synchronized
    override fun get(): Any? {
        if (!done) {
            value = provider.get()
            done = true
        }
        return value
    }
}
