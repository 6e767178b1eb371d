package callbacks

import futureutils.FutureCallback

/** A future callback of the merged holder's [owner] for its [target]; kind 10 keeps a surface output's value. */
class CombinedCallback(val owner: Any?, val target: Any?, val kind: Int, val flag: Boolean) : FutureCallback {
    @JvmField
    var value: Any? = null

    @JvmField
    var error: Throwable? = null

    override fun onSuccess(value: Any?) {
        this.value = value
    }

    override fun onFailure(error: Throwable) {
        this.error = error
    }
}
