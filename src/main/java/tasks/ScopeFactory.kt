/*
 * Makes scopes on a given dispatcher whose children fail independently, because a SupervisorJob
 * ignores child failures.
 */
package tasks

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** Makes coroutine scopes. */
object ScopeFactory {
    @JvmStatic
    fun create(dispatcher: CoroutineDispatcher): CoroutineScope = CoroutineScope(SupervisorJob() + dispatcher)
}
