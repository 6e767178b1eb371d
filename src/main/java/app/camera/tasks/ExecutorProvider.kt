/*
 * Creates an execution resource chosen by kind. Kind 0 starts a HandlerThread at
 * holder.minPriority, registers it with taskRunner under ResourceType.THREAD, and returns a
 * Handler on its looper. Any other kind returns holder.components.executor, or else a new
 * single-thread pool built from a named, priority-setting thread factory.
 */
package app.camera.tasks

import android.os.Handler
import android.os.HandlerThread
import app.async.DispatchTask
import app.camera.registry.ResourceReleaser
import app.camera.registry.ResourceType
import app.core2.PriorityThreadFactory
import app.core2.ThreadFactories
import com.quaronia.eqnqt.np.NPStringFog
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ExecutorProvider(
    val holder: ExecutorSettings,
    val taskRunner: ResourceReleaser,
    val kind: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val thread = HandlerThread(NPStringFog.decode(""), holder.minPriority).apply {
                    start()
                }
                val type = ResourceType.THREAD
                val releaseTask = NetUtils(thread, 0)
                taskRunner.register(type, releaseTask)
                Handler(thread.looper)
            }

            else -> {
                // An executor already present is returned as is and is not registered. Only a pool
                // created here gets registered for release.
                var fixedThreadPool: Executor? = holder.components.executor
                if (fixedThreadPool == null) {
                    val namedFactory = ThreadFactories.named(ThreadFactories.DEFAULT, NPStringFog.decode(""))
                    val priorityFactory = PriorityThreadFactory(holder.minPriority, namedFactory)
                    fixedThreadPool = Executors.newFixedThreadPool(1, priorityFactory)
                    taskRunner.register(ResourceType.THREAD, DispatchTask(fixedThreadPool, 2))
                }
                fixedThreadPool
            }
        }
    }
}
