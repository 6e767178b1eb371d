package flow

import kotlin.coroutines.CoroutineContext
import overflow.OverflowPolicy

/** A flow whose values a producer [block] sends, buffered by [capacity] under [overflow]. */
class CallbackFlow(
    @JvmField val block: Any?,
    @JvmField val context: CoroutineContext,
    @JvmField val capacity: Int,
    @JvmField val overflow: OverflowPolicy
)
