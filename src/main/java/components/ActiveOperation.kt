package components

import kotlinx.coroutines.Job

/** An operation and the job it still waits for. */
class ActiveOperation {
    @Volatile
    var pendingJob: Job? = null
}
