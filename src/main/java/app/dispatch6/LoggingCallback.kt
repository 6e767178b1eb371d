package app.dispatch6

import session.SessionState

/** A callback that logs through its session while that is enabled. */
class LoggingCallback(val session: Session) {
    class Session(val onUpdate: (Session) -> Unit) {
        var enabled = false
        var state = SessionState.IDLE

        fun update() = onUpdate(this)
    }
}
