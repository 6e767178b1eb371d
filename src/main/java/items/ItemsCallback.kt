package items

/** Handed a list of items. */
interface ItemsCallback {
    fun handleItems(items: List<*>)
}
