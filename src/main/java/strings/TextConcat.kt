/*
 * Joins three strings in order; a null part becomes the text "null".
 */
package strings

/** String joining. */
object TextConcat {
    @JvmStatic
    fun concat(first: String?, second: String?, third: String?): String = first + second + third
}
