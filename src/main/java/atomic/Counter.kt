package atomic

import java.util.concurrent.atomic.AtomicInteger

/** A count of what is still to come: [count] takes one off and tells what remains. */
class Counter(initial: Int) {
    private val remaining = AtomicInteger(initial)

    fun count(): Int = remaining.decrementAndGet()
}
