package encoder

/** Tells the callbacks of its [owner] encoder of its events. */
class CallbackDispatcher(val owner: MediaEncoder)
