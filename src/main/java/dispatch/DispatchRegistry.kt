package dispatch

import java.util.concurrent.Executor

/** Where container bindings are registered with the executor they run on. */
class DispatchRegistry {
    val registry = Bindings()

    class Bindings {
        val bindings = mutableListOf<Pair<Executor, ContainerBinding>>()

        fun register(executor: Executor, binding: ContainerBinding) {
            synchronized(bindings) { bindings += executor to binding }
        }
    }

    companion object {
        @JvmField
        val instance = DispatchRegistry()
    }
}
