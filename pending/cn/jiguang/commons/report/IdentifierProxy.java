/*
 * Binder client that asks a remote service for an identifier on behalf of this app. getIdentifier
 * sends, under a decrypted interface descriptor, the app's package name, a hex digest of the app's
 * first signing certificate and a decrypted key string. These go in a transaction with code 1, and
 * the string in the reply is returned. The digest is computed lazily and kept in a field. The
 * decrypted strings are all set in the constructor, and any failure in the call gives an empty
 * string.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import cn.jiguang.log.ErrorLogger;

public final class IdentifierProxy implements IInterface {
    private String signatureHash;
    private IBinder remote;
    private String packageKey;
    private String actionKey;
    private String methodKey;
    private String descriptor;

    @Override
    public final IBinder asBinder() {
        return null;
    }

    /**
     * Computes the digest only while the cached value is empty. If the package info is missing or
     * has no signatures, it returns the current value, possibly null, and a later call tries
     * again.
     */
    private String getSignatureHash() {
        if (TextUtils.isEmpty(signatureHash)) {
            PackageInfo packageInfo = PackageUtils2.getCurrentPackageInfo();
            String tag = NPStringFog.decode("");
            if (packageInfo == null) {
                Logger2.warnMessage(tag, NPStringFog.decode(""));
                return signatureHash;
            }
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                // Only the first certificate in the array is hashed.
                byte[] bytes = signatures[0].toByteArray();
                try {
                    signatureHash = HashUtils.digestSecondToHex(bytes);
                } catch (Throwable th) {
                    ErrorLogger.logError(th, new StringBuilder(NPStringFog.decode("")), tag);
                }
            }
        }
        return signatureHash;
    }

    public final String getIdentifier(Context appContext) {
        if (appContext == null) {
            return "";
        }
        // If the digest could not be computed, a null string is written in its place.
        return transactIdentifier(appContext.getPackageName(), getSignatureHash(), packageKey);
    }

    private String transactIdentifier(String packageName, String signatureHash, String key) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String result;
        try {
            data.writeInterfaceToken(descriptor);
            data.writeString(packageName);
            data.writeString(signatureHash);
            data.writeString(key);
            remote.transact(1, data, reply, 0);
            // readException turns an error reported by the remote side into a thrown exception, so
            // it ends in the catch instead of being read as the result.
            reply.readException();
            result = reply.readString();
        } catch (Throwable th) {
            // The finally recycles both parcels even if logging throws.
            try {
                Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode("") + th.getMessage());
            } finally {
                reply.recycle();
                data.recycle();
            }
            return "";
        }
        reply.recycle();
        data.recycle();
        return result;
    }

    public IdentifierProxy(IBinder remote) {
        this.remote = remote;
        String ck = CipherConfig.key;
        packageKey = CipherUtil.decryptString(NPStringFog.decode(""), ck);
        actionKey = CipherUtil.decryptString(NPStringFog.decode(""), ck);
        methodKey = CipherUtil.decryptString(NPStringFog.decode(""), ck);
        descriptor = CipherUtil.decryptString(NPStringFog.decode(""), ck);
    }
}
