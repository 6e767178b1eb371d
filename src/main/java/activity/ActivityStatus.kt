package activity

/** Whether an activity is [active]. */
class ActivityStatus(@Volatile var active: Boolean)
