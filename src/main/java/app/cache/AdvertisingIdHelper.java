/*
 * Checks a package's signing certificate against a fixed table of ByteBlob entries. A package
 * matches when its certificate's bytes equal the bytes of any entry.
 */
package app.cache;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.util.Arrays;

/** Checks that a package is signed with one of the services' known certificates. */
public final class AdvertisingIdHelper {
    public static AdvertisingIdHelper instance;
    private static final ByteBlob[] KNOWN = {
        new CachedBytes(new byte[0], 0), new CachedBytes(new byte[0], 1),
        new CachedBytes(new byte[0], 2), new CachedBytes(new byte[0], 3)
    };

    @SuppressWarnings("deprecation")
    public static boolean matchesSignature(PackageInfo info) {
        Signature[] signatures = info == null ? null : info.signatures;
        // A null info, a missing signature list, or more than one signer all return false. Only a
        // package with exactly one certificate can match.
        if (signatures == null || signatures.length != 1) {
            return false;
        }
        byte[] certificate = signatures[0].toByteArray();
        for (ByteBlob known : KNOWN) {
            if (Arrays.equals(known.getBytes(), certificate)) {
                return true;
            }
        }
        return false;
    }
}
