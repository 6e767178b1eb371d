/*
 * An immutable pair of strings compared by value, so it can serve as a map or set key.
 */
package app.camera.settings

import com.quaronia.eqnqt.np.NPStringFog

class StringPair {
    val first: String
    val second: String

    constructor(first: String, second: String) {
        this.first = first
        this.second = second
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringPair) return false

        if (first != other.first) return false
        if (second != other.second) return false

        return true
    }

    /**
     * Combines both hashes so that equal pairs hash alike. For example, "a" (97) and "b" (98) give
     * 31*97+98 = 3105.
     */
    override fun hashCode(): Int {
        var result = first.hashCode()
        result = 31 * result + second.hashCode()
        return result
    }

    override fun toString(): String {
        // Joins both fields between decoded text pieces and a closing parenthesis.
        return NPStringFog.decode("") + first + NPStringFog.decode("") + second + ')'
    }
}
