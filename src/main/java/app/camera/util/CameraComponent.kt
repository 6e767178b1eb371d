package app.camera.util

/** A part of a camera that is released once its owner is done. */
open class CameraComponent {
    var released = false
        private set

    open fun release() {
        released = true
    }
}
