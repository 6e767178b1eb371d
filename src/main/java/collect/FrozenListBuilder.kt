/*
 * Collects strings in order. build copies them into a new FrozenList, so later add calls leave
 * built lists unchanged.
 */
package collect

/** Collects lines into a [FrozenList]. */
class FrozenListBuilder {
    private val items = ArrayList<String>()

    fun add(item: String): FrozenListBuilder {
        items.add(item)
        return this
    }

    fun build(): FrozenList<String> = FrozenList.copyOf(items)
}
