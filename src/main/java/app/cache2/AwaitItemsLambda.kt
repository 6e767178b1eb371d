/*
 * Waits for all of items to finish and returns their results in the same order. It writes a log
 * line with the task before and after the wait, but only when Logger2 allows level 3 for the tag.
 */
package app.cache2

import android.util.Log
import app.util.Logger2
import com.quaronia.eqnqt.np.NPStringFog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

class AwaitItemsLambda(
    val items: List<Deferred<Any?>>,
    val task: RenderTask,
) {

    suspend operator fun invoke(scope: CoroutineScope): List<Any?> {
        val step = NPStringFog.decode("")
        val tag = NPStringFog.decode("")
        if (Logger2.isLoggable(3, tag)) {
            Log.d(tag, step + this.task)
        }
        val resultList = items.awaitAll()
        if (Logger2.isLoggable(3, tag)) {
            Log.d(tag, step + this.task + NPStringFog.decode(""))
        }
        return resultList
    }
}
