package engine

/** A media load event. */
class LoadEvent(val uri: String?)
