package tasks

import com.google.firebase.messaging.B_2
import surface.OutputMap

/** Kind 19: closes the outputs of a released effect node (the [target] B_2 of kind 17). */
class IndexedRunnable(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        val outputs = (target as B_2).e as OutputMap? ?: return
        for (output in outputs.values) {
            (output as AutoCloseable).close()
        }
    }
}
