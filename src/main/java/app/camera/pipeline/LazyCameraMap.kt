/*
 * Supplies a CameraMapping's two lazy values by index. Index 0 casts the camera repository's value
 * to the info cache, and any other index builds the request-to-code map, which first forces the
 * index-0 value through getCameraInfo.
 */
package app.camera.pipeline

import app.camera.info.CameraInfoCache
import app.camera.util.ConfigKey
import app.camera.util.ConfigValue
import app.camera.util.UnsignedInt
import app.dispatch2.Request

class LazyCameraMap(val owner: CameraMapping, val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (index) {
            0 -> return this.owner.cameraRepository.get() as CameraInfoCache
            else -> {
                // Maps each request to the value registered for its config key
                val map = LinkedHashMap<Request?, UnsignedInt>()
                // Each secondary entry maps a config key to a request. Keys with no registered
                // value are skipped, and a request seen twice keeps the later code.
                for (entry in this.owner.secondary.get() as Map<*, *>) {
                    val configKey = entry.key as ConfigKey
                    val request = entry.value as Request?
                    val configLookup = this.owner.getCameraInfo().lookup
                    val configValue = configLookup.valuesByKey[configKey] as ConfigValue?
                    if (configValue != null) map[request] = UnsignedInt(configValue.id)
                }
                return map.toMap()
            }
        }
    }
}
