package app.queue

/** A task waiting in a worker's queue. */
class QueuedTask(val action: Runnable)
