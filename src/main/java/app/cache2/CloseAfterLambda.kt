/*
 * Waits for every given deferred result, then opens the manager's environments, acquires a lock
 * and resets it, logging each step at debug level.
 */
package app.cache2

import android.util.Log
import app.util.Logger2
import com.quaronia.eqnqt.np.NPStringFog
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

internal class CloseAfterLambda(
    private val inputs: List<Deferred<*>>,
    private val manager: ResultListener,
    private val flags: Int,
) {
    suspend fun run() {
        val TAG = NPStringFog.decode("")
        if (Logger2.isLoggable(3, TAG)) Log.d(TAG, NPStringFog.decode(""))
        // awaitAll fails as soon as any input fails, so in that case the lock is never acquired or
        // reset.
        inputs.awaitAll()

        if (Logger2.isLoggable(3, TAG)) Log.d(TAG, NPStringFog.decode(""))
        if (Logger2.isLoggable(3, TAG)) Log.d(TAG, NPStringFog.decode(""))
        // use closes the acquired lock even when reset throws.
        manager.environments.open().acquire().use { lock ->
            if (Logger2.isLoggable(3, TAG)) Log.d(TAG, NPStringFog.decode(""))
            // Only a flags value of exactly 0 skips the cache; every other value, negative ones
            // included, passes false.
            val skipCache = flags == 0
            lock.reset(skipCache)
            if (Logger2.isLoggable(3, TAG)) Log.d(TAG, NPStringFog.decode(""))
        }
    }
}
