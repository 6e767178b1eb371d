package startup

import android.content.Context

/** Sets up one [initializer] with the [context]. */
class InitializationTask(val initializer: Initializer, val context: Context?) : Runnable {
    override fun run() = initializer.initialize(context)
}
