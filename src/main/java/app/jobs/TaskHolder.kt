package app.jobs

/** A job and the request context it reports progress to. */
class TaskHolder(@JvmField val callback: Any?)
