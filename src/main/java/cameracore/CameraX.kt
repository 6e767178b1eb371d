package cameracore

import android.os.Handler

/** CameraX: its state, its scheduler's handler and the cameras' coordinator with its listeners. */
class CameraX(@JvmField val schedulerHandler: Handler) {
    @JvmField
    val lock = Any()

    @JvmField
    var initState = InitState.UNINITIALIZED

    @JvmField
    var pendingInit: O4.d_2? = null

    @JvmField
    var shutdownFuture: O4.d_2? = null

    @JvmField
    val cameraCoordinator = Coordinator()

    /** Coordinates the cameras; tells its [listeners] of changes. */
    class Coordinator {
        @JvmField
        val listeners = ArrayList<Any?>()
    }

    companion object {
        @JvmStatic
        fun cancelPending(future: O4.d_2?) {
            future?.cancel(true)
        }
    }
}
