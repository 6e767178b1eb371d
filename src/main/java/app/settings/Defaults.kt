/*
 * Builds one shared Limits value, DEFAULT, the first time Defaults is accessed. The init block
 * runs top to bottom: it constructs CameraProfileSupplier instances with numeric arguments,
 * decodes a set of string keys through NPStringFog, and passes those keys plus a supplier built
 * with 16 to the Limits constructor. Any code reading Defaults.DEFAULT gets that same instance for
 * as long as the class stays loaded.
 */
package app.settings

import camera.CameraProfileSupplier
import com.quaronia.eqnqt.np.NPStringFog

object Defaults {
    /**
     * Declared without an initializer, so the compiler requires the init block to assign it
     * exactly once before initialization finishes.
     */
    val DEFAULT: Limits

    init {
        CameraProfileSupplier(14)
        setOf(NPStringFog.decode(""))
        CameraProfileSupplier(15)
        CameraProfileSupplier(14)

        // Because this is a Set, decoded values that come out equal collapse into one entry, so
        // the 55 calls below give at most 55 keys.
        val tags = setOf(
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
            NPStringFog.decode(""),
        )
        // Limits.equals returns true for any Limits, so comparing DEFAULT with another instance
        // does not tell whether keys or policy differ.
        DEFAULT = Limits(
            keys = tags,
            policy = CameraProfileSupplier(16),
        )
        CameraProfileSupplier(17)
    }
}
