package device

/** How location updates are asked for: interval, shortest interval (-1: the interval), quality and distance. */
data class AdIdInfo(val intervalMillis: Long, val minUpdateIntervalMillis: Long, val quality: Int, val minUpdateDistanceMeters: Float)
