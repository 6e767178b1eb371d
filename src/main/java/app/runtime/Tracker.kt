package app.runtime

/** Tracks a loader. */
interface Tracker
