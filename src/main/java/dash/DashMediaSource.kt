package dash

import java.io.IOException
import upstream.LoaderErrorThrower

/** A DASH media source: its manifest [loader] and the manifest's fatal error. */
class DashMediaSource(@JvmField val loader: Loader) {
    @JvmField
    var manifestFatalError: IOException? = null

    /** Loads the manifest; keeps the error it met. */
    class Loader {
        @JvmField
        var error: IOException? = null

        @Throws(IOException::class)
        fun maybeThrowError() {
            error?.let { throw it }
        }
    }
}
