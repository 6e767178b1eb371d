package audio

import handlers.MultiCallback
import java.util.concurrent.Executor

/** An audio stream; its [callback] (with its executor) may be set while it is configured. */
class AudioStream {
    enum class State { CONFIGURED, STARTED, RELEASED }

    @Volatile
    var state = State.CONFIGURED
    var callbackExecutor: Executor? = null
    var callback: MultiCallback? = null
}
