package work

/** Holds a running [task]. */
class TaskHolder(@JvmField val task: Any?)
