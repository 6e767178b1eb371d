package app.async

/** A profile action, by [kind]. */
data class LambdaDispatcher(val kind: Int)
