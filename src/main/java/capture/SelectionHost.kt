package capture

/** Hosts a selection: the [selectedId] and the [controller] that shows the items. */
class SelectionHost(val controller: Controller) {
    var selectedId: String? = null

    /** Shows items: their bindings cached by position; [refresh] redraws them once [dirty]. */
    class Controller(private val redraw: Runnable) {
        val registry = Registry()
        var dirty = false

        fun refresh() {
            if (dirty) {
                dirty = false
                redraw.run()
            }
        }
    }

    class Registry {
        val cache = Cache()
    }

    class Cache {
        val items = HashMap<Int, Any>()
    }
}
