package app.camera.info

import app.camera.util.ConfigKey
import app.camera.util.ConfigValue

/** What is known of a camera: its stream configurations by key ([lookup]). */
class CameraInfoCache(values: Map<ConfigKey, ConfigValue>) {
    val lookup = Lookup(values)

    class Lookup(val valuesByKey: Map<ConfigKey, ConfigValue>)
}
