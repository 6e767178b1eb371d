package app.settings

import camera.CameraProfileSupplier
import com.quaronia.eqnqt.np.NPStringFog

class Limits(
    val keys: Set<String>,
    val policy: CameraProfileSupplier,
) {
    val limit: Int? = 5

    // Every Limits instance is considered equal, so the hash is a fixed value.
    override fun equals(other: Any?): Boolean {
        return if (other is Limits) {
            true
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return 398591036L.hashCode()
    }

    override fun toString(): String {
        return limit?.let {
            NPStringFog.decode("") + it
        } ?: NPStringFog.decode("")
    }
}
