package app.dispatch2

import androidx.lifecycle.MutableLiveData

/** A result that can be observed: its [liveResult] holds the [ResultValue], once there is one. */
class ObservableResult {
    val liveResult = MutableLiveData<Any?>()
}
