package app.async

/** Holds a session's loaders. */
interface SessionRegistry
