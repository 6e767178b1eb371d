package camera

import state.StateSnapshot

/** Observes a value's changes. */
fun interface ValueObserver {
    fun onValue(snapshot: StateSnapshot)
}
