package app.dispatch2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import capture.LiveDataHost

/** A camera's live state for the observers of a lifecycle owner. */
class LifecycleOwnerHolder(private val state: MutableLiveData<Any?> = MutableLiveData()) : LiveDataHost {
    override fun liveState(): LiveData<Any?> = state
}
