package app.async

/** What submitting a session's requests gave. */
sealed class SubmitResult

/** Nothing was submitted. */
object NoOpResult : SubmitResult()

/** Submitted: the [streams] and their outputs, with the [extras] that went along. */
data class SuccessResult(val streams: Map<Any, Any>, val extras: Map<Any, Any>) : SubmitResult()
