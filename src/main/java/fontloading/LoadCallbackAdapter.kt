/*
 * Forwards the loader's outcome to the callback and then shuts the executor down.
 */
package fontloading

import emoji.FontMetadataLoader
import java.util.concurrent.ThreadPoolExecutor

/** Hands the loader's outcome to [callback], then shuts the loading [executor] down. */
class LoadCallbackAdapter(private val callback: LoadCallback, private val executor: ThreadPoolExecutor) :
    FontMetadataLoader.Callback {
    override fun onLoaded(metadataRepo: Any) {
        // The finally blocks shut the executor down even if the callback throws.
        try {
            callback.onLoaded(metadataRepo)
        } finally {
            executor.shutdown()
        }
    }

    override fun onFailed(error: Throwable) {
        try {
            callback.onFailed(error)
        } finally {
            executor.shutdown()
        }
    }
}
