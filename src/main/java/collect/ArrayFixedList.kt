package collect

/** A [FixedList] over a list that no one changes. */
class ArrayFixedList(private val items: List<Any?>) : FixedList() {
    override val size: Int get() = items.size

    override fun get(index: Int): Any? = items[index]

    companion object {
        @JvmField
        val EMPTY = ArrayFixedList(emptyList())
    }
}
