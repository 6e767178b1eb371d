package app.camera.util

import app.camera.registry.CameraManagerWrapper

/** A part of a camera, giving its camera manager if it has one; released once its owner is done. */
open class CameraComponent(private val cameraManager: CameraManagerWrapper? = null) {
    var released = false
        private set

    fun getCameraManager(): CameraManagerWrapper = checkNotNull(cameraManager) { "no camera manager" }

    open fun release() {
        released = true
    }
}
