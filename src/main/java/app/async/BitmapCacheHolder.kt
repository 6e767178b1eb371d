package app.async

import android.content.Context
import android.graphics.BitmapFactory
import app.core.CachedAsset
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/** Bitmaps decoded from the app's assets, cached by name; [executors] tells where loads run. */
class BitmapCacheHolder(private val context: Context, val executors: Executors = Executors()) {
    val cache = HashMap<String, CachedAsset>()

    /** Decodes the asset [name] and caches it. */
    fun load(name: String): CachedAsset {
        val asset = CachedAsset(name, context.assets.open(name).use { BitmapFactory.decodeStream(it) })
        synchronized(cache) { cache[name] = asset }
        return asset
    }

    /** The dispatcher that loads run on. */
    class Executors(val io: CoroutineContext = Dispatchers.IO)
}
