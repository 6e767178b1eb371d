package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow

/** The updates of [source] as lists: a list stays as it is, any other value is a list of one ([kind] 1). */
class ListUpdatesFlow(private val source: SharedFlow<Any?>, private val kind: Int) : Flow<List<Any?>> {
    override suspend fun collect(collector: FlowCollector<List<Any?>>) {
        source.collect { value -> collector.emit(if (value is List<*>) value.toList() else listOf(value)) }
    }
}
