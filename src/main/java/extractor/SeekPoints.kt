package extractor

/** The seek points at or before ([first]) and after ([second]) a time; the same point twice when exact. */
data class SeekPoints(@JvmField val first: SeekPoint, @JvmField val second: SeekPoint)
