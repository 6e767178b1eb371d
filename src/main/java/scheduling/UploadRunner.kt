package scheduling

import backends.BackendDirectory
import java.util.concurrent.Executor
import sync.SyncGuard

/** Runs the event transport's uploads on [executor], rescheduling through [scheduler]. */
class UploadRunner(
    val executor: Executor?,
    val directory: BackendDirectory?,
    val scheduler: WorkScheduler?,
    val guard: SyncGuard?
)
