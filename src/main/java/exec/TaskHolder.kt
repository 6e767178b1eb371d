package exec

import java.util.concurrent.atomic.AtomicReference

/** Holds the completer of a task once it is attached. */
class TaskHolder {
    @JvmField
    val completerRef = AtomicReference<Any?>()
}
