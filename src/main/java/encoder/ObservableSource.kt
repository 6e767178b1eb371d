package encoder

import app.dispatch2.SourceObserver
import java.util.concurrent.Executor

/** A source whose observers (each with its executor) are told of its [latestState]. */
class ObservableSource {
    val observers: MutableMap<SourceObserver, Executor> = LinkedHashMap()
    @Volatile
    var latestState: Any? = null
}
