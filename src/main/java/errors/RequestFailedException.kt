package errors

/** A request that failed (or was cancelled). */
class RequestFailedException(message: String?, cause: Throwable?) : Exception(message, cause)
