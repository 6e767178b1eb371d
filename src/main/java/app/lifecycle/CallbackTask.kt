package app.lifecycle

import android.app.Application

/** Kind 11: unregisters the [callbacks] from the [application]. */
class CallbackTask(val kind: Int, val application: Application, val callbacks: Application.ActivityLifecycleCallbacks) :
    Runnable {
    override fun run() = application.unregisterActivityLifecycleCallbacks(callbacks)
}
