package scheduling

import android.content.Context
import backends.BackendDirectory

/** Schedules the event transport's uploads. */
class WorkScheduler(val context: Context?, val directory: BackendDirectory?, val config: SchedulerConfig?)
