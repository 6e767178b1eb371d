package state

/** A value observed at one moment. */
class StateSnapshot(val value: Any?)
