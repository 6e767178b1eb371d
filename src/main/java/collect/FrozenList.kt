package collect

/** A list that can't be changed. */
abstract class FrozenList<E> : java.util.AbstractList<E>() {
    companion object {
        @JvmStatic
        fun <E> copyOf(items: Collection<E>): FrozenList<E> = ArrayFrozenList(ArrayList(items))
    }
}
