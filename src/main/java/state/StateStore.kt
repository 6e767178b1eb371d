package state

/** Keeps a state value. */
class StateStore {
    @JvmField
    var value: Any? = null
}
