package tasks

/** The producer block of a callback flow, run for its [owner]. */
class ProducerTask(@JvmField val owner: Any?, @JvmField val continuation: Any?)
