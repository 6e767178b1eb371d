package common

import collections.FixedCollection
import mediaid.MediaPeriodId
import player.PlayerCore
import playerapi.Period

/** Tracks a player's queue of media periods: the one playing, the one read and the current one. */
class PeriodQueueTracker {
    var queue: Any? = null
    var playingPeriodId: Any? = null
    var readingPeriodId: Any? = null
    var currentPeriodId: MediaPeriodId? = null
    var period: Any? = Period()
    var timeline: Any? = null

    fun updateTimeline(timeline: Any?) {
        this.timeline = timeline
    }

    companion object {
        /** The player's period when it is queued, else the one [playing]. */
        @JvmStatic
        fun findCurrentPeriodId(player: Any?, queue: FixedCollection, playing: MediaPeriodId?, period: Period): MediaPeriodId? {
            val current = (player as? PlayerCore)?.currentPeriodId
            return if (current != null && queue.contains(current)) current else playing
        }
    }
}
