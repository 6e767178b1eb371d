package capture

/** An item that can be selected, at [position], with its [binding] once bound. */
class SelectableItem(private val position: Int, private val binding: Any?) {
    fun binding(): Any? = binding

    fun position(): Int = position
}
