package media

import text.TimedCues

/** Takes parsed cues. */
fun interface Sink {
    fun accept(cues: TimedCues)
}
