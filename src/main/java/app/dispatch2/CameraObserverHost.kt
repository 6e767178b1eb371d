package app.dispatch2

import capture.LiveDataHost

/**
 * Gives access to the camera that observers watch; as a surface's overlay, it tells whether it is ready, its
 * rotation and whether it is mirrored.
 */
class CameraObserverHost(
    private val camera: LiveDataHost,
    private val ready: Boolean = true,
    private val rotation: Int = 0,
    private val mirrored: Boolean = false,
) {
    fun camera(): LiveDataHost = camera

    fun isReady(): Boolean = ready

    fun getRotationInfo(): RotationInfo = RotationInfo(rotation)

    fun isMirrored(): Boolean = mirrored

    class RotationInfo(private val rotation: Int) {
        fun getRotation(): Int = rotation
    }
}
