package app.async

import android.os.SystemClock
import app.camera.util.Step
import app.core2.TimeValue
import app.core2.TraceScope
import com.quaronia.eqnqt.np.NPStringFog

/**
 * A [CloseReason] with the `SystemClock.elapsedRealtimeNanos()` time the event
 * was created at, an optional [Step] and an optional cause.
 */
data class StatusEvent private constructor(
  internal val reason: CloseReason,
  internal val timestampNanos: Long,
  internal val code: Step?,
  internal val cause: Throwable?
) {
  constructor(
    reason: CloseReason,
    code: Step? = null,
    cause: Exception? = null
  ) : this(
      reason,
      TraceScope().let { SystemClock.elapsedRealtimeNanos() },
      code,
      cause
  )

  override fun toString(): String {
    return NPStringFog.decode("") + reason +
        NPStringFog.decode("") + TimeValue.format(timestampNanos) +
        NPStringFog.decode("") + code +
        NPStringFog.decode("") + cause + ')'
  }
}
