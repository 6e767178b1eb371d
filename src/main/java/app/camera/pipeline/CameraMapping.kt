/*
 * Holds a camera pipeline's repositories and settings and computes two values on first access
 * through LazyCameraMap: index 0 gives the camera info cache, index 1 a map from requests to
 * codes, and building that map reads the info cache.
 */
package app.camera.pipeline

import app.camera.AbstractCollectionBase
import app.camera.SettingsHolder
import app.camera.info.CameraInfoCache
import app.camera.util.UnsignedInt
import app.dispatch2.Request

import kotlin.Lazy

class CameraMapping(
    @JvmField val cameraRepository: CameraRepositoryHolder,
    @JvmField val settings: SettingsHolder,
    @JvmField val limits: AbstractCollectionBase,
    @JvmField val secondary: CameraRepositoryHolder) {

    val cameraInfoLazy: Lazy<Any?> = lazy(LazyCameraMap(this, 0))
    val codeMapLazy: Lazy<Any?> = lazy(LazyCameraMap(this, 1))

    fun getCameraInfo(): CameraInfoCache {
        return this.cameraInfoLazy.value as CameraInfoCache
    }

    fun mapCodes(collection: Collection<*>): LinkedHashSet<UnsignedInt> {
        val set = LinkedHashSet<UnsignedInt>()
        for (obj in collection) {
            // Requests with no entry are skipped, and the set keeps first-seen order and drops
            // repeated codes.
            val d0 = (this.codeMapLazy.value as Map<Any?, Any?>)[obj as Request?] as UnsignedInt?
            if (d0 != null) {
                set.add(UnsignedInt(d0.value))
            }
        }
        return set
    }
}
