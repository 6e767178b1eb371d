package app.camera.util

import handles.Disposable
import java.util.concurrent.atomic.AtomicReference

/** A handle on a resource ([holder]'s current [Disposable]), released once. */
class ReleasableHandle(resource: Disposable) {
    val lock = Any()
    var released = false
    val holder = Holder(resource)

    class Holder(resource: Disposable) {
        val current = AtomicReference<Any?>(resource)
    }
}
