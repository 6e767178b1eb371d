package app.dispatch2

import futures.CompletionCallback
import java.util.concurrent.Future

/** The hosts listening to a camera; when the last leaves, [completer] is told and the [pendingFuture] dropped. */
class ListenerRegistry {
    val lock = Any()
    val listeners: MutableSet<CameraObserverHost> = HashSet()
    var completer: CompletionCallback? = null
    var pendingFuture: Future<*>? = null
}
