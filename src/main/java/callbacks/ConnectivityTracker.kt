package callbacks

import java.lang.ref.WeakReference

/** Whether the device is [online], for the loader that [loaderRef] holds; [shutdown] once that loader is gone. */
class ConnectivityTracker(loader: Any?) {
    @JvmField
    val loaderRef = WeakReference(loader)

    @Volatile
    @JvmField
    var online = true

    @JvmField
    var observer: connectivity.NetworkObserver? = null

    fun shutdown() {
        observer?.shutdown()
    }
}
