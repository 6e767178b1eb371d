package app.core2

/** Marks the place where a timed event is made. */
class TraceScope
