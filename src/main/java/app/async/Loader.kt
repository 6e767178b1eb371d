package app.async

import kotlinx.coroutines.flow.MutableStateFlow

/** Loads an entry: its [status] is loading until it is ready (or closed). */
class Loader {
    val status = MutableStateFlow<State>(LoadingState())
}

/** A loader is still loading. */
class LoadingState : State()

/** A loader is done: its [value]. */
class ReadyState(val value: Any?) : State()
