/*
 * Gives each thread a lazily made MessageDigest for CryptoConstants.SECOND_ALGORITHM, held by a
 * WeakReference so it can be collected. If getInstance fails, the error is logged and an empty
 * reference is returned, which HashUtils.getDigest treats as missing.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

final class SecondDigestHolder extends ThreadLocal<WeakReference<MessageDigest>> {
    public SecondDigestHolder() {
    }

    @Override
    public final WeakReference<MessageDigest> initialValue() {
        try {
            return new WeakReference<MessageDigest>(MessageDigest.getInstance(CryptoConstants.SECOND_ALGORITHM));
        } catch (Throwable e) {
            Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
            return new WeakReference<MessageDigest>(null);
        }
    }
}
