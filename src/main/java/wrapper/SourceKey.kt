/*
 * Key wrapping one SourceHandle whose equality and hash come entirely from that handle, so
 * instances with equal sources act as the same map or set key; toString appends the source to a
 * fixed prefix.
 */
package wrapper

import sources.SourceHandle
import com.quaronia.eqnqt.np.NPStringFog

class SourceKey(val source: SourceHandle) : CipherKeys {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SourceKey) {
            return false
        }
        return source == other.source
    }

    override fun hashCode(): Int {
        return source.hashCode()
    }

    override fun toString(): String {
        return "${NPStringFog.decode("")}${source})"
    }
}
