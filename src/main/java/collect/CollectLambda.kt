/*
 * Collects the source, passing each value through an EventCollector that wraps the consumer.
 */
package collect

import app.async.EventCollector
import flow.FlowSource
import pool.ValueConsumer

internal class CollectLambda(val source: FlowSource<Any?>, val collector: ValueConsumer) {
    suspend fun collect() {
        source.collect(EventCollector(collector, 2))
    }
}
