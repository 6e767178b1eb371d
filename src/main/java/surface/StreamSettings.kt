package surface

import android.util.Size

/** A stream's settings: its [resolution]. */
class StreamSettings(private val size: Size?) {
    fun resolution(): Size? = size

    fun toBuilder() = Builder(size)

    /** Makes settings with another resolution. */
    class Builder(@JvmField var resolution: Size?) {
        fun build() = StreamSettings(resolution)
    }
}
