package flowmarkers

/** Marks a flow state that holds no value yet. */
object Sentinel {
    @JvmField
    val EMPTY = Any()
}
