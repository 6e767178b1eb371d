package camera

/** A player state change: the new value of the flag it concerns. */
class StateEvent(val flag: Boolean)
