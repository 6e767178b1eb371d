package lifecycle

import cameracore.CameraX

/** The process's camera provider: its CameraX, the use cases bound and the futures of its start and shutdown. */
class ProcessCameraProvider {
    @JvmField
    val lock = Any()

    @JvmField
    var cameraX: CameraX? = null

    @JvmField
    var initializeFuture: O4.d_2? = null

    @JvmField
    var shutdownFuture: O4.d_2? = null

    @JvmField
    val cameraInfos = HashMap<Any?, Any?>()

    @JvmField
    val configs = HashMap<Any?, Any?>()

    @JvmField
    val bound = ArrayList<Any?>()

    @JvmField
    var context: Any? = null

    fun setCameraX(cameraX: CameraX?, context: Any?) {
        this.cameraX = cameraX
        this.context = context
    }
}
