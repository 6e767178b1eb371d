/*
 * Starts a builder holding both strings; a null one appends as "null".
 */
package util

/** String builders. */
object TextBuilders {
    @JvmStatic
    fun start(first: String?, second: String?): StringBuilder = StringBuilder().append(first).append(second)
}
