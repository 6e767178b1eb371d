package pipeline

import collector.Collector
import dispatch.Dispatcher

/** A source, its steps and its destination, run on a dispatcher. */
class Pipeline(val source: Source, val items: List<Item>, val destination: Collector, val dispatcher: Dispatcher)
