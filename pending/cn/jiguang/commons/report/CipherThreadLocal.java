package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.ref.WeakReference;

import javax.crypto.Cipher;

final class CipherThreadLocal extends ThreadLocal {
    public CipherThreadLocal() {
    }

    @Override
    public final Object initialValue() {
        return newCipherRef();
    }

    private static WeakReference<CipherHolder> newCipherRef() {
        try {
            Cipher cipher = Cipher.getInstance(CryptoConstants.TRANSFORMATION);
            CipherHolder holder = new CipherHolder(cipher);
            return new WeakReference(holder);
        } catch (Throwable e) {
            StringBuilder message = new StringBuilder(NPStringFog.decode(""));
            message.append(e.getMessage());
            Logger2.warnMessage(NPStringFog.decode(""), message.toString());
            return new WeakReference(null);
        }
    }
}
