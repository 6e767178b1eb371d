package app.runtime

import app.activity.ValueHolder

/** Kind 10: hands the activity [token] to the recreation's [holder]. */
class ArgumentTask(val kind: Int, val holder: ValueHolder, val token: Any?) : Runnable {
    override fun run() {
        holder.token = token
    }
}
