package text

import collect.ArrayFixedList

/** Subtitle [cues] shown from [startTimeUs] for [durationUs]. */
class TimedCues(@JvmField val startTimeUs: Long, @JvmField val durationUs: Long, @JvmField val cues: ArrayFixedList)
