package app.markers

/** Marks a task made for a map entry. */
object EntryMarker
