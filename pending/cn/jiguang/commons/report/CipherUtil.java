package cn.jiguang.commons.report;

import android.text.TextUtils;
import android.util.Base64;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.jiguang.log.ErrorLogger;

public final class CipherUtil {
    private static final ThreadLocal<WeakReference<CipherHolder>> cache;

    static {
        cache = new CipherThreadLocal();
    }

    public CipherUtil() {
    }

    public static String encryptString(String text, String key) {
        if (text != null && key != null) {
            try {
                String encrypted = encryptToBase64(text.getBytes(NPStringFog.decode("")), key, key);
                return encrypted;
            } catch (Throwable e) {
                ErrorLogger.D(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
                return "";
            }
        } else {
            return "";
        }
    }

    public static String encryptToBase64(byte[] data, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return data != null && key != null && iv != null ? Base64.encodeToString(cipher(data, key, iv, true), 2) : null;
    }

    public static byte[] decryptFromBase64(String encoded, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (encoded != null && key != null && iv != null) {
            byte[] decrypted = cipher(Base64.decode(encoded, 2), key, iv, false);
            return decrypted;
        } else {
            return null;
        }
    }

    public static byte[] cipher(byte[] data, String key, String iv, boolean encrypt) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (key != null && iv != null && data != null) {
            CipherHolder holder = null;
            Reference<CipherHolder> reference = cache.get();
            if (reference != null) {
                holder = reference.get();
            }

            if (holder == null || holder.cipher == null) {
                Cipher instance = Cipher.getInstance(CryptoConstants.TRANSFORMATION);
                holder = new CipherHolder(instance);
                cache.set(new WeakReference<>(holder));
            }

            try {
                // The cached cipher is only re-initialised when key, IV or mode change
                if (!TextUtils.equals(holder.key, key) || !TextUtils.equals(holder.iv, iv)
                        || !Objects.equals(holder.encrypt, Boolean.valueOf(encrypt))) {
                    String charset = NPStringFog.decode("");
                    byte[] keyBytes;
                    if (TextUtils.isEmpty(key)) {
                        keyBytes = new byte[0];
                    } else {
                        int half = key.length() / 2;
                        byte[] firstHalf = key.substring(0, half).getBytes(charset);
                        byte[] secondHalf = key.substring(half).getBytes(charset);
                        keyBytes = new byte[firstHalf.length + secondHalf.length];
                        System.arraycopy(firstHalf, 0, keyBytes, 0, firstHalf.length);
                        System.arraycopy(secondHalf, 0, keyBytes, firstHalf.length, secondHalf.length);
                    }

                    SecretKeySpec keySpec = new SecretKeySpec(keyBytes, CryptoConstants.KEY_ALGORITHM);
                    IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(charset));
                    holder.cipher.init(encrypt ? 1 : 2, keySpec, ivSpec);
                    holder.key = key;
                    holder.iv = iv;
                    holder.encrypt = encrypt;
                }

                return holder.cipher.doFinal(data);
            } catch (Throwable e) {
                cache.remove();
                throw e;
            }
        }
        return null;
    }

    public static String decryptString(String encoded, String key) {
        if (encoded != null && key != null) {
            try {
                byte[] decrypted = decryptFromBase64(encoded, key, key);
                String text = new String(decrypted, NPStringFog.decode(""));
                return text;
            } catch (Throwable e) {
                ErrorLogger.D(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
                return "";
            }
        } else {
            return "";
        }
    }
}
