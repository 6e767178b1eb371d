package fontloading

/** A request to load the emoji font from its [source]. */
class LoadRequest(val source: Any?)
