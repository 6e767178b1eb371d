package app.dispatch2

import capture.LiveDataHost

/** Gives access to the camera that observers watch. */
class CameraObserverHost(private val camera: LiveDataHost) {
    fun camera(): LiveDataHost = camera
}
