/*
 * Gives each thread a lazily made MessageDigest for CryptoConstants.THIRD_ALGORITHM, held by a
 * WeakReference so it can be collected. If getInstance fails, the error is logged and an empty
 * reference is returned, which HashUtils.getDigest treats as missing.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

final class ThirdDigestHolder extends ThreadLocal<WeakReference<MessageDigest>> {
    public ThirdDigestHolder() {
    }

    @Override
    public final WeakReference<MessageDigest> initialValue() {
        try {
            return new WeakReference<MessageDigest>(MessageDigest.getInstance(CryptoConstants.THIRD_ALGORITHM));
        } catch (Throwable e) {
            Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
            return new WeakReference<MessageDigest>(null);
        }
    }
}
