package app.async

import app.function.ValueConsumer
import kotlinx.coroutines.flow.FlowCollector

/** Hands each collected value on (request [requestId]): kind 2 to a [ValueConsumer], others as the state of a [Session]. */
internal class EventCollector(private val sink: Any, val requestId: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        if (requestId == 2) (sink as ValueConsumer<Any?>).accept(value) else (sink as Session).setState(value as State)
    }
}
