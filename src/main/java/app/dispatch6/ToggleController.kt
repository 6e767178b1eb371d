package app.dispatch6

/** A switch whose change is applied by refresh. */
class ToggleController(val onRefresh: (Boolean) -> Unit) {
    var enabled = false

    fun refresh(notify: Boolean) = onRefresh(notify)
}
