package app.camera.util

import app.util.StringFormatter
import com.quaronia.eqnqt.np.NPStringFog

/**
 * A string wrapper whose [equals] and [hashCode] are defined by its [value].
 */
class NonBlankString( /** The wrapped string.  */
                      val value: String) {
    override fun equals(obj: Any?): Boolean {
        return obj is NonBlankString && value == obj.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return format(value)
    }

    companion object {
        /** Throws [IllegalArgumentException] if [value] is blank.  */
        @JvmStatic
        fun requireNotBlank(value: String) {
            require(!value.isBlank()) { NPStringFog.decode("") }
        }

        @JvmStatic
        fun format(value: String): String {
            return StringFormatter.concat(NPStringFog.decode(""), value)
        }
    }
}
