package collect

/** A [FrozenList] over an array list that nobody else holds. */
class ArrayFrozenList<E>(private val items: List<E>) : FrozenList<E>() {
    override val size: Int get() = items.size

    override fun get(index: Int): E = items[index]

    companion object {
        @JvmField
        val EMPTY: ArrayFrozenList<Any?> = ArrayFrozenList(emptyList())
    }
}
