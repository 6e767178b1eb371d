package app.pipeline

import android.os.Handler

/**
 * A camera pipeline on its handler's thread: tasks posted to it run there; [depth] counts the updates under way and
 * [last] is the value the last one finished with.
 */
class CameraPipeline(handler: Handler) {
    @JvmField val handlerHolder: Any = HandlerHolder(handler)
    @JvmField var depth = 0
    @JvmField var last: Any? = null

    fun post(task: Runnable) {
        (handlerHolder as HandlerHolder).handler.post(task)
    }

    fun finish(value: Int) {
        depth--
        last = value
    }
}
