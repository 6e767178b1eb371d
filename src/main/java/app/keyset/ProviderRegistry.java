/*
 * Process-wide list of key providers searched in insertion order; findProvider returns the first
 * one that supports the given string and otherwise throws GeneralSecurityException with that
 * string appended.
 */
package app.keyset;

import app.util.StringFormatter;

import com.quaronia.eqnqt.np.NPStringFog;

import java.security.GeneralSecurityException;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProviderRegistry {
    public static KeyProvider findProvider(final String string) throws GeneralSecurityException {
        for (KeyProvider p : providers) {
            if (p.doesSupport(string)) return p;
        }
        throw new GeneralSecurityException(StringFormatter.concat(NPStringFog.decode(""), string));
    }

    /**
     * Copy-on-write lets findProvider iterate over a snapshot while other threads add providers.
     */
    public static final CopyOnWriteArrayList<KeyProvider> providers = new CopyOnWriteArrayList<>();
}
