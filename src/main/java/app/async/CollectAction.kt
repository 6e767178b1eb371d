package app.async

import kotlinx.coroutines.flow.SharedFlow

/**
 * Collects [flow] into an [EventCollector] bound to [sink].
 */
internal class CollectAction(
  private val flow: SharedFlow<State>,
  private val sink: Session
) {
  suspend operator fun invoke() {
    val reqId = 1
    val collector = EventCollector(sink, reqId)

    flow.collect(collector)
  }
}
