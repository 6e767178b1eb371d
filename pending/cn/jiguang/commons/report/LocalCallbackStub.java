/*
 * Local binder handed to a remote service as a callback. When the remote side calls transaction 2,
 * it reads a result code and an optional Bundle, stores a non-empty string from a successful reply
 * in the owning RemoteIdFetcher, and releases that fetcher's latch.
 */
package cn.jiguang.commons.report;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

final class LocalCallbackStub extends Binder implements CallbackInterface {
    final RemoteIdFetcher owner;
    private final boolean enabled;

    public LocalCallbackStub(RemoteIdFetcher fetcher, boolean z) {
        this.owner = fetcher;
        this.enabled = true;
        this.attachInterface(this, ByteDecoder.decode(RemoteIdFetcher.getKeyB()));
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The latch is counted down whatever the result code, so the waiting fetchValue returns at
        // once even when no value came back.
        if (code == 2) {
            data.enforceInterface(ByteDecoder.decode(RemoteIdFetcher.getKeyB()));
            int responseCode = data.readInt();
            // A leading int of zero marks a null Bundle; any other value means a parcelled Bundle
            // follows.
            Bundle responseData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            // 是否成功
            if (responseCode == 0) {
                if (responseData != null && enabled) {
                    String value = responseData.getString(ByteDecoder.decode(RemoteIdFetcher.getKeyE()));
                    if (!TextUtils.isEmpty(value)) {
                        RemoteIdFetcher.setCachedValue(this.owner, value);
                        Logger2.debug(
                                NPStringFog.decode(""),
                                NPStringFog.decode("") + RemoteIdFetcher.getCachedValue(this.owner));
                    }
                }
            }

            // 结束等待
            RemoteIdFetcher.getLatch(this.owner).countDown();
            reply.writeNoException();
            return true;
        }
        // INTERFACE_TRANSACTION asks for the descriptor, which is answered with the same decoded
        // name the stub was attached under; other codes go to Binder's default handling.
        if (code != INTERFACE_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        reply.writeString(ByteDecoder.decode(RemoteIdFetcher.getKeyB()));
        return true;
    }
}
