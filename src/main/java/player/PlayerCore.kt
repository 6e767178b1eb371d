package player

import mediaid.MediaPeriodId

/** A player's state as its analytics read it: its timeline and the period it plays. */
class PlayerCore {
    var timeline: Any? = null
    var currentPeriodId: MediaPeriodId? = null

    fun currentTimeline(): Any? = timeline
}
