package tasks

import kotlinx.coroutines.CompletableJob

/** Runs work for a [target] job, which it completes. */
class TaskRunner(@JvmField val target: CompletableJob)
