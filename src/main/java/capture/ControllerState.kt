package capture

import android.os.HandlerThread
import app.camera.SessionConfig
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import session.SessionCloser

/** A camera controller's state: the [resources] it closes, and its own [handlerThread] and [executor] if it made them. */
class ControllerState(val resources: Resources, val handlerThread: HandlerThread?, val executor: Executor) {
    /** What a controller holds: closed once, its session config, the session's closer and a handle made on demand. */
    class Resources(val sessionConfig: SessionConfig, val closer: SessionCloser, val lazyHandle: Lazy<Any?>) {
        val closed = AtomicBoolean(false)
    }
}
