package app.cache2

import app.dispatch2.StateSource

/** The state of a module that isn't open. */
class ClosedState : StateSource
