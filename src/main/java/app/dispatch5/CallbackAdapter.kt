package app.dispatch5

/** A listener call of kind [kind], handed to each listener of an event. */
class CallbackAdapter(val kind: Int)
