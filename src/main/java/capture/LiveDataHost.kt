package capture

import androidx.lifecycle.LiveData

/** Holds a camera's live state. */
interface LiveDataHost {
    fun liveState(): LiveData<Any?>
}
