package app.async

import kotlinx.coroutines.CoroutineScope

/** A service whose jobs run in its own [scope]; cancelling the scope stops them. */
class ScopedService(val scope: CoroutineScope)
