package app.common

import android.os.Handler
import android.os.Looper
import app.scheduler.HandlerExecutor

/** A per-thread value made on first use; kind 5: an executor on the thread's looper (none without a looper). */
class Initializer(private val kind: Int) : ThreadLocal<Any?>() {
    override fun initialValue(): Any? = when (kind) {
        5 -> Looper.myLooper()?.let { HandlerExecutor(Handler(it)) }
        else -> null
    }
}
