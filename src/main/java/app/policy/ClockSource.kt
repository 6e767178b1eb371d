package app.policy

import android.os.SystemClock

/** The clock that capture requests are stamped with. */
open class ClockSource {
    open fun nowNanos(): Long = SystemClock.elapsedRealtimeNanos()
}
