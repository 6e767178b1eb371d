package app.async

import app.camera.util.Step
import java.util.concurrent.atomic.AtomicLong

/** A state a session or a loader is in. */
abstract class State

/** Not opened, or no longer in use; [cause] tells why, when there is one. */
class IdleState(val cause: Any?) : State()

/** Closed for good: the session's [name], the [reason], what is known of its life, and the closing [code]. */
class ClosedState(
    val name: String,
    val reason: CloseReason,
    val openMillis: Long?,
    val openAttempts: Int?,
    val activeMillis: Long?,
    val closingMillis: Long?,
    val errorCode: Int?,
    val cause: Throwable?,
    val code: Step?,
) : State()

/** Why a session closed. */
enum class CloseReason { APP_DISCONNECTED }

/** The state a session starts in. */
internal val initialState: State = IdleState(null)

/** Gives sessions their ids. */
internal class IdGenerator {
    private val last = AtomicLong()

    fun nextId(): Long = last.incrementAndGet()
}

internal val idGenerator = IdGenerator()
