package requests

/** A request waiting to be taken. */
class PendingRequest(val id: Int)
