/*
 * Keeps a session's current state and publishes each change to collectors through a shared flow
 * that replays the latest value. Closing runs once under the lock. It marks the active session
 * closed, cancels the job and releases the timeout handle. It then publishes an idle state if
 * needed, followed by a closed state carrying the given step.
 */
package app.async

import android.util.Log
import app.camera.util.Step
import app.core2.RefCountedHandle
import app.session.SessionConfig
import com.quaronia.eqnqt.np.NPStringFog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * A named session that publishes its [State] changes through [eventFlow].
 */
internal class Session(
  internal val name: String,
  internal val config: SessionConfig,
  internal val scope: CoroutineScope
) {
  private val id = idGenerator.nextId()
  private val lock = Object()
  /**
   * With a replay of one and three extra slots, tryEmit returns false instead of dropping a value
   * once slow collectors leave the buffer full.
   */
  private val events = MutableSharedFlow<State>(1, 3, BufferOverflow.SUSPEND)
  internal var closed = false

  internal var job: Job? = null

  internal var timeoutTask: RefCountedHandle? = null

  internal val eventFlow = events.asSharedFlow()

  internal var activeSession: ActiveSession? = null

  internal var listener = FlagListener { }

  internal fun close(code: Step?) {
    val prefix = NPStringFog.decode("")
    synchronized(lock) {
      // Later calls return here, so the teardown below happens only once.
      if (closed) {
        return@synchronized
      }

      closed = true

      Log.i(NPStringFog.decode(""), prefix + this)
      // Stop the active session, the job and the timeout before publishing
      // the closed state.
      activeSession?.also {
        synchronized(it.lock) {
          it.closed = true
        }
      }
      job?.cancel()
      timeoutTask?.release()

      // The lock is already held, and JVM monitors are reentrant, so this nests without blocking.
      synchronized(lock) { state }.apply {
        if (this is ClosedState) {
          return
        }
        // Any state other than idle or closed is first published as idle, so collectors see idle
        // before closed.
        if (this !is IdleState) {
          setState(IdleState(null))
        }
      }

      val status = ClosedState(
          name,
          CloseReason.APP_DISCONNECTED,
          null,
          null,
          null,
          null,
          null,
          null,
          code
      )

      setState(status)
    }
  }

  init {
    // Publish the initial state.
    if (!events.tryEmit(initialState)) {
      throw IllegalStateException(NPStringFog.decode(""))
    }
  }

  /**
   * State is assigned before emitting, so a failed emit throws with the new state already
   * recorded.
   */
  internal fun setState(newState: State) {
    state = newState

    if (!events.tryEmit(newState)) {
      throw IllegalStateException(
          NPStringFog.decode("") + newState + NPStringFog.decode("") + this
      )
    }
  }

  internal var state: State = initialState
    private set

  override fun toString(): String =
      NPStringFog.decode("") + id
}
