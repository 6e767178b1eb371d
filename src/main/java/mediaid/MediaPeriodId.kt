package mediaid

/** Identifies a media period: its [periodUid] and, in a playlist, its window's sequence number. */
data class MediaPeriodId(val periodUid: Any, val windowSequenceNumber: Long)
