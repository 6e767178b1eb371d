package app.async

import kotlinx.coroutines.CoroutineScope

/** A worker whose jobs run in its own [scope]; cancelling the scope stops them. */
class ScopedWorker(val scope: CoroutineScope)
