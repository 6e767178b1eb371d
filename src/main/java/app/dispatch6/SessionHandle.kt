package app.dispatch6

import app.encoding.Session

/** A handle on an encoding [session]. */
class SessionHandle(val session: Session)
