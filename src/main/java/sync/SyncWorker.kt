package sync

import java.util.concurrent.Executor

/** Syncs on its own [executor]. */
class SyncWorker(val executor: Executor)
