package app.async

/** A request handed to a worker, known by its [label]. */
class TaskRequest(val label: String)
