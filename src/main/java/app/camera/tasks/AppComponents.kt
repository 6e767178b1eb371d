/*
 * Holds one provider per dependency, each created from this instance and an integer index; the
 * indices 0 through 23 are each used exactly once. Most providers come from Providers.cached.
 * cameraCacheLazy and profileLazy instead wrap a TaggedHolder in a CachingProvider whose instance
 * starts as UNSET and whose delegate is that holder. The context getter reads the Android context
 * from config.
 */
package app.camera.tasks

import android.content.Context
import app.camera.util.ContextHolder
import app.camera.util.TaggedHolder
import app.codec2.Checks
import app.inject.CachingProvider
import app.inject.Provider
import app.keys.MatroskaElementHandler
import app.util.Providers

class AppComponents(
    val config: MatroskaElementHandler,
    val settings: ExecutorSettings,
) {

    val self = this

    val handlerLazy = Providers.cached(this, 1)

    val executorLazy = Providers.cached(this, 0)

    val cameraManagerLazy = Providers.cached(this, 5)

    // 한 번만 생성되어 캐시되는 공급자
    val cameraCacheLazy: Provider<*> = TaggedHolder(this, 7, 2).let { factory ->
        CachingProvider<Any>().also {
            it.instance = CachingProvider.UNSET
            it.delegate = factory
        }
    }

    val backgroundLazy = Providers.cached(this, 8)

    val threadLazy = Providers.cached(this, 9)

    val sensorLazy = Providers.cached(this, 10)

    val locationLazy = Providers.cached(this, 6)

    val mediaLazy = Providers.cached(this, 12)

    val imageLazy = Providers.cached(this, 13)

    val videoLazy = Providers.cached(this, 11)

    val outputLazy = Providers.cached(this, 17)

    val audioLazy = Providers.cached(this, 16)

    // 한 번만 생성되어 캐시되는 공급자
    val profileLazy: Provider<*> = TaggedHolder(this, 18, 2).let { factory ->
        CachingProvider<Any>().also {
            it.instance = CachingProvider.UNSET
            it.delegate = factory
        }
    }

    val captureLazy = Providers.cached(this, 19)

    val previewLazy = Providers.cached(this, 15)

    val surfaceLazy = Providers.cached(this, 20)

    val configLazy = Providers.cached(this, 14)

    /**
     * Unlike cameraCacheLazy and profileLazy, this TaggedHolder is exposed directly, without a
     * CachingProvider around it.
     */
    val cameraSetupLazy = TaggedHolder(this, 4, 2)

    val sessionLazy = Providers.cached(this, 3)

    val stateLazy = Providers.cached(this, 2)

    val codecLazy = Providers.cached(this, 21)

    val recorderLazy = Providers.cached(this, 22)

    val streamLazy = Providers.cached(this, 23)

    val context: Context
        get() {
            // The cast throws ClassCastException if config.instance is not a ContextHolder. The
            // context is then passed to Checks.checkNotNull before being returned.
            val holder = config.instance as ContextHolder
            val context = holder.context
            Checks.checkNotNull(context)
            return context
        }
}
