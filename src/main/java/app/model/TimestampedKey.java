/*
 * Pairs a CipherKeys value with a long timestamp and rejects a null key at construction. equals
 * and hashCode combine both fields, and toString prints them through a string helper.
 */
package app.model;

import app.util.StringFormatter;
import wrapper.CipherKeys;

import com.quaronia.eqnqt.np.NPStringFog;

public final class TimestampedKey extends TimestampedKeyBase {

    public final CipherKeys key;
    public final long timestamp;

    public TimestampedKey(CipherKeys key, long timestamp) {
        if (key == null)
            throw new NullPointerException(NPStringFog.decode(""));
        this.key = key;
        this.timestamp = timestamp;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public CipherKeys getKey() {
        return key;
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof TimestampedKeyBase) {
            TimestampedKeyBase that = (TimestampedKeyBase) o;
            // Comparison goes through the getters, so any TimestampedKeyBase with an equal key and
            // the same timestamp counts as equal.
            return this.key.equals(that.getKey())
                    && this.timestamp == that.getTimestamp();
        } else {
            return false;
        }
    }

    public int hashCode() {
        long subcommand = this.timestamp;
        // The long is folded to an int by XORing its high and low halves, as Long.hashCode does.
        // For example, timestamp 0x100000002 gives 1 ^ 2 = 3.
        return (key.hashCode() ^ 1000003) * 1000003
                ^ ((int) (subcommand >>> 32 ^ subcommand));
    }

    public String toString() {
        return StringFormatter.appendAndBuild(new StringBuilder(
                NPStringFog.decode("")).append(key).append(NPStringFog.decode("")), timestamp, NPStringFog.decode(""));
    }

}
