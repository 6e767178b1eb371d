package app.cache2

import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope

/** Where a lazy session resolves its session: the [scope] and the [dispatcher] it waits on. */
class LazySessionConfig(val scope: CoroutineScope, val dispatcher: Executor)
