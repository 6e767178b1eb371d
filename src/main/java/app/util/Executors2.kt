package app.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** The executors the camera code hands its callbacks to. */
object Executors2 {
    private val main = Handler(Looper.getMainLooper())

    /** Runs on the main thread. */
    @JvmStatic
    fun callbackExecutor(): Executor = Executor { main.post(it) }

    private val scheduler by lazy { java.util.concurrent.Executors.newSingleThreadScheduledExecutor() }

    /** The one background thread that runs scheduled work. */
    @JvmStatic
    fun scheduler(): Executor = scheduler
}
