package listeners

/** Closes what a map holds (kind 1: the surface outputs of an effect node). */
class MapCloser(@JvmField val map: Map<*, *>, @JvmField val kind: Int) : Runnable {
    override fun run() {
        for (value in map.values) {
            (value as? AutoCloseable)?.close()
        }
    }
}
