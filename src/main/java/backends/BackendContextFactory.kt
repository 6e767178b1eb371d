package backends

import android.content.Context
import clocks.Clock

/** Makes the contexts the event transport's backends run with: the app context, the wall and the monotonic clock. */
class BackendContextFactory(@JvmField val context: Context, @JvmField val wallClock: Clock, @JvmField val monotonicClock: Clock)
