/*
 * Holds a bounds rectangle together with a preview size and a picture size, and uses all three
 * fields for equality, hashing and the string form.
 */
package app.geometry

import android.graphics.Rect
import com.quaronia.eqnqt.np.NPStringFog

class RectSizeTriple(
    val bounds: Rect,
    val previewSize: android.util.Size,
    val pictureSize: android.util.Size) {

    /**
     * Two triples are equal only when each of the three fields is equal by its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RectSizeTriple) return false

        if (bounds != other.bounds) return false
        if (previewSize != other.previewSize) return false
        if (pictureSize != other.pictureSize) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same three fields with multiplier 31, so equal triples get equal hashes.
        var result = bounds.hashCode()
        result = 31 * result + previewSize.hashCode()
        result = 31 * result + pictureSize.hashCode()
        return result
    }

    override fun toString(): String {
        return NPStringFog.decode("") +
            bounds +
            NPStringFog.decode("") + previewSize +
            NPStringFog.decode("") + pictureSize +
            ')'
    }
}
