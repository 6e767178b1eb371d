package app.async

import concurrency.SignalImpl

/** A task that signals when it is done. */
class SignalTask(val signal: SignalImpl = SignalImpl())
