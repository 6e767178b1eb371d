package scheduling

/** How often the upload scheduler may run. */
class SchedulerConfig(@JvmField val minimumDelayMillis: Long)
