package listeners

import common.EncoderSession
import futureutils.FutureCallback
import recording.SessionState

/** When the [session]'s encoder is made, the session is ready; when that fails, its ready future fails. */
class SessionStartCallback(val session: EncoderSession) : FutureCallback {
    override fun onSuccess(value: Any?) {
        session.encoder = value
        session.state = SessionState.READY
        session.readyCompleter?.set(value)
    }

    override fun onFailure(error: Throwable) {
        session.state = SessionState.PENDING_RELEASE
        session.readyCompleter?.setException(error)
    }
}
