package recording

import app.codec2.Q0_2
import common.EncoderSession

/** Keeps the completer of the [session]'s ready future (kind 0) or release future (kind 1). */
class SessionResolver(val session: EncoderSession, val kind: Int) : Q0_2.Resolver {
    override fun attachCompleter(completer: Q0_2.Completer): Any {
        if (kind == 0) session.readyCompleter = completer else session.releaseCompleter = completer
        return session
    }
}
