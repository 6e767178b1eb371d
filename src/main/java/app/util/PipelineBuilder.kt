/*
 * Assembles a Pipeline from four parts: a Source over a new Provider made from browser and the
 * constant 3, a single Item holding account, a new Collector, and device. The Pipeline is returned
 * wrapped twice in PipelineState.
 */
package app.util

import app.state.PipelineState
import collector.Collector
import dispatch.Dispatcher
import pipeline.Item
import pipeline.Pipeline
import pipeline.Source
import provider.Provider

object PipelineBuilder {
    fun buildPipeline(
        account: List<Any?>,
        device: Dispatcher,
        browser: Provider
    ): PipelineState {
        val source = Source(Provider(browser, 3))
        val destination = Collector()
        // The list always holds exactly one Item, built with null as its second argument.
        val item = listOf(Item(account, null))
        val pipeline = Pipeline(source, item, destination, device)
        return PipelineState(PipelineState(pipeline))
    }
}
