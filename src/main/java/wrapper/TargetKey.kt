/*
 * Key wrapping one SnapshotOptions whose equality and hash come entirely from that value, so
 * instances with equal targets act as the same map or set key; toString appends the target to a
 * fixed prefix.
 */
package wrapper

import core.SnapshotOptions
import com.quaronia.eqnqt.np.NPStringFog

class TargetKey(val target: SnapshotOptions) : CipherKeys {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TargetKey) {
            return false
        }
        return target == other.target
    }

    override fun hashCode(): Int {
        return target.hashCode()
    }

    override fun toString(): String {
        return "${NPStringFog.decode("")}${target})"
    }
}
