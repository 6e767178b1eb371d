/*
 * Supplies a service container built lazily by an initializer that receives this provider.
 */
package app.camera.settings

import app.async.LazyMultiCameraInit
import app.camera.util.AppConfig
import app.dispatch2.ServiceContainer
import encoder.EncoderHelper

class ServiceProvider(
   val config: AppConfig?, val encoderHelper: EncoderHelper
) {
    val lazyStore = lazy(LazyMultiCameraInit(this, 12))

    /**
     * The first read runs the initializer, and the cast throws if the initializer yields anything
     * else.
     */
    val store: ServiceContainer
        get() = lazyStore.value as ServiceContainer
}
