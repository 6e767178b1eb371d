package app.dispatch2

import androidx.lifecycle.Observer

/** Observes a camera's live state, handing each value on. */
class LiveDataObserver(private val onValue: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) = onValue(value)
}
