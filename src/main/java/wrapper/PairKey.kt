/*
 * Value key pairing a name with a KeyHandle. Two PairKeys are equal only when both the name and
 * the key are equal. hashCode is 31 times the name hash plus the key hash, so equal keys share a
 * hash, and toString shows both parts between fixed texts.
 */
package wrapper

import keys.KeyHandle
import com.quaronia.eqnqt.np.NPStringFog

class PairKey(val name: String, val key: KeyHandle) : CipherKeys {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PairKey) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (key != other.key) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + key.hashCode()
        return result
    }

    override fun toString(): String {
        return "${NPStringFog.decode("")}${name}${NPStringFog.decode("")}${key})"
    }
}
