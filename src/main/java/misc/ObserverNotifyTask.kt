package misc

import app.dispatch2.SourceObserver

/** Kind 6: tells the [observer] of the [state]. */
class ObserverNotifyTask(val kind: Int, val observer: SourceObserver, val state: Any?) : Runnable {
    override fun run() {
        if (kind == 6) observer.onNewData(state)
    }
}
