package dispatch

/** A service of a container: its [type] and [instance]. */
class ServiceEntry(val type: Class<*>, val instance: Any)
