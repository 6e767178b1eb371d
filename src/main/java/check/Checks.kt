/*
 * Wraps Kotlin's require and check for Java callers. A false condition throws
 * IllegalArgumentException or IllegalStateException, and a null message reads as "null".
 */
package check

/** Argument and state checks. */
object Checks {
    @JvmStatic
    fun checkArgument(condition: Boolean) = require(condition)

    @JvmStatic
    fun checkArgument(condition: Boolean, message: String?) = require(condition) { message.toString() }

    @JvmStatic
    fun checkState(message: String?, condition: Boolean) = check(condition) { message.toString() }
}
