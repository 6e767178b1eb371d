/*
 * Compares by value over authority, package name and certificate list, so two keys built from
 * equal values match as map keys.
 */
package app.fonts;

import java.util.List;
import java.util.Objects;

/** The key under which FontProvider caches a verified provider: its authority, package and certificates. */
public final class ResponseReader {
    public String authority;
    public String packageName;
    /**
     * The fields are public and can change. Changing one after the key is stored in a hash map
     * changes its hash code.
     */
    public List certificates;

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ResponseReader)) {
            return false;
        }
        ResponseReader key = (ResponseReader) other;
        // Objects.equals accepts null fields; two nulls count as equal.
        return Objects.equals(authority, key.authority) && Objects.equals(packageName, key.packageName)
                && Objects.equals(certificates, key.certificates);
    }

    @Override
    public int hashCode() {
        return Objects.hash(authority, packageName, certificates);
    }
}
