package capture

/** A capture request waiting for its turn. */
class RequestHolder(val request: Any?)
