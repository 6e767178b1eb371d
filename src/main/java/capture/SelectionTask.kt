package capture

/** Selects an item in the host its [state] names. */
class SelectionTask(val state: State) {
    class State(val host: Any)
}
