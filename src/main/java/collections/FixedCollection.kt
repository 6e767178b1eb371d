package collections

/** A list that does not change once made. */
class FixedCollection private constructor(items: List<Any?>) : List<Any?> by items {
    companion object {
        @JvmStatic
        fun copyOf(items: Collection<*>): FixedCollection = FixedCollection(ArrayList(items))
    }
}
