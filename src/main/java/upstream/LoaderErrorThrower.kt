package upstream

import java.io.IOException

/** Throws the error a loader met, if any. */
interface LoaderErrorThrower {
    @Throws(IOException::class)
    fun throwPendingError()
}
