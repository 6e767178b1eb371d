package player

import common.PeriodQueueTracker

/** Updates the player's [analytics] when its queue of periods changes. */
class PlayerListenerTask(val analytics: Collector) {
    /** What analytics know of the [player]: its queue. */
    class Collector(val player: Any?) {
        val queueTracker = PeriodQueueTracker()
    }
}
