package app.dispatch2

/** Observers of its [owner]'s state; [activeObservers] are those being told now. */
open class ObserverRegistry(val owner: Owner) {
    val activeObservers: MutableSet<Any> = LinkedHashSet()

    /** The observed state's observers. */
    class Owner {
        val observers: MutableSet<Any> = LinkedHashSet()
    }
}
