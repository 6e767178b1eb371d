package atomic

import java.util.concurrent.atomic.AtomicReference

/** A state that moves on by compare-and-set. */
class StateRef(initial: Any?) {
    private val ref = AtomicReference(initial)

    val value: Any?
        get() = ref.get()

    fun compareAndSet(expected: Any?, next: Any?): Boolean = ref.compareAndSet(expected, next)
}
