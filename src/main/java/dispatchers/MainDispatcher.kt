package dispatchers

import android.os.Handler
import android.os.Looper

/** Runs blocks on the main thread. */
class MainDispatcher {
    private val handler = Handler(Looper.getMainLooper())

    fun dispatch(block: Runnable) {
        handler.post(block)
    }
}
