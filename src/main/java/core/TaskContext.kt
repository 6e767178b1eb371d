package core

/** A task's context: the [service] it prepares and the [guard] it runs under. */
class TaskContext(val service: Any, val guard: Any)
