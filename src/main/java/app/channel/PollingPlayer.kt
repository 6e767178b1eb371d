package app.channel

import calls.CallContext

/** A player that is polled for its state; what it finds goes to the Dart side through [callback]. */
class PollingPlayer(val callback: CallContext.ResultCallback)
