package windowing

import java.util.concurrent.CopyOnWriteArrayList

/** The layout listeners of activities. */
class ListenerRegistry {
    @JvmField
    val listeners = CopyOnWriteArrayList<ActivityListener>()
}
