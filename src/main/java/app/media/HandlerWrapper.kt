package app.media

import android.os.Handler

/** Posts tasks to its [handler]. */
class HandlerWrapper(val handler: Handler) {
    fun post(task: Runnable): Boolean = handler.post(task)
}
