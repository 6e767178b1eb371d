package app.dispatch2

import androidx.lifecycle.LiveData

/** A camera known by id, with the live data of its state. */
class CameraRecord(private val id: String, private val state: LiveData<Any?>?) {
    fun cameraId(): String = id

    fun stateData(): LiveData<Any?>? = state
}
