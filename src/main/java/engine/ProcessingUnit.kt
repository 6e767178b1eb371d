package engine

import input.InputItem
import java.util.concurrent.atomic.AtomicReference

/** Processes inputs with its [config] by [processor], keeping the latest result. */
class ProcessingUnit(val config: Any?, private val processor: (InputItem, Any?, Int) -> Any?) {
    val latestResult = AtomicReference<Any?>()

    fun process(request: InputItem, config: Any?, flags: Int): Any? = processor(request, config, flags)
}
