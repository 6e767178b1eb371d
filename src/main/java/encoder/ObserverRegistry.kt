package encoder

import camera.ValueObserver
import java.util.concurrent.Executor

/** The observers of an encoder value, each with the executor it is told on. */
class ObserverRegistry {
    val observers: MutableMap<ValueObserver, Executor> = LinkedHashMap()
}
