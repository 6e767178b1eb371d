package collect

/** A list that is not changed once made. */
abstract class FixedList : java.util.AbstractList<Any?>() {
    companion object {
        @JvmStatic
        fun copyOf(values: Collection<*>): FixedList = ArrayFixedList(ArrayList(values))

        @JvmStatic
        fun of(item: Any?): ArrayFixedList = ArrayFixedList(listOf(item))
    }
}
