package emoji

import android.content.Context
import android.provider.FontsContract
import android.provider.FontRequest
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Loads the emoji font that [request] names from its font provider; the font's metadata, once built, goes to
 * [callback], which is dropped by [cleanUp].
 */
class FontMetadataLoader(val context: Context, private val request: FontRequest) {
    val lock = Any()
    var callback: Callback? = null
    var executor: Executor? = null

    /** Builds the metadata on [executor] (a new background thread when none is set) and tells [callback]. */
    fun load(callback: Callback) {
        synchronized(lock) {
            this.callback = callback
            val runner = executor ?: Executors.newSingleThreadExecutor().also { executor = it }
            runner.execute(app.async.DispatchTask(this, 14))
        }
    }

    /** The first font the provider answers with; fails when the provider fails or finds none. */
    fun retrieveFontInfo(): FontsContract.FontInfo {
        val result = FontsContract.fetchFonts(context, null, request)
        if (result.statusCode != FontsContract.FontFamilyResult.STATUS_OK) {
            throw RuntimeException("fetchFonts failed (" + result.statusCode + ")")
        }
        return result.fonts.firstOrNull() ?: throw RuntimeException("fetchFonts failed (empty result)")
    }

    fun cleanUp() {
        synchronized(lock) { callback = null }
    }

    /** Told of the built metadata repository, or of the failure. */
    interface Callback {
        fun onLoaded(metadataRepo: Any)

        fun onFailed(error: Throwable)
    }
}
