package callbacks

/** Told whether an event was scheduled. */
fun interface ScheduleCallback {
    fun onScheduled(error: Exception?)
}
