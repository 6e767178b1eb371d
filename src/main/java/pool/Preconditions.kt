/*
 * Three checks that return or throw: a null value gives NullPointerException, a false argument
 * IllegalArgumentException, and a false state IllegalStateException.
 */
package pool

/** Checks of the image processor. */
object Preconditions {
    @JvmStatic
    fun <T> checkNotNullWithMessage(value: T?, message: String): T = value ?: throw NullPointerException(message)

    @JvmStatic
    fun checkArgument(message: String, condition: Boolean) {
        if (!condition) throw IllegalArgumentException(message)
    }

    @JvmStatic
    fun verify(message: String?, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}
