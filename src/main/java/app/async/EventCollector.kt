package app.async

import kotlinx.coroutines.flow.FlowCollector

/** Hands each collected state to [sink] (request [requestId]). */
internal class EventCollector(private val sink: Session, val requestId: Int) : FlowCollector<State> {
    override suspend fun emit(value: State) {
        sink.setState(value)
    }
}
