/*
 * Holds one shared instance: the private constructor leaves getDefaultInstance as the way to
 * obtain it.
 */
package app.dispatch2

/** A module's settings. */
class Settings private constructor() {
    companion object {
        private val DEFAULT = Settings()

        @JvmStatic
        fun getDefaultInstance(): Settings = DEFAULT
    }
}
