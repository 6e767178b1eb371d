package callbacks

/** Checks three lists together. */
interface ListsCallback {
    fun validateLists(first: List<*>, second: List<*>, third: List<*>)
}
