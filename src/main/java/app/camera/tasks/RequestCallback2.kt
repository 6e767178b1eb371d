package app.camera.tasks

/** A request's context: the capture [session] it reports to, and the [component] that serves it. */
class RequestCallback2(@JvmField var session: Any? = null, @JvmField var component: Any? = null)
