/*
 * Answers binder transactions for a ByteBlob. Code 1 replies with the blob's bytes wrapped in a
 * BytesResult, code 2 with its count, and other codes return false. The casts require every
 * concrete subclass to be a ByteBlob.
 */
package app.bindings;

import android.os.Parcel;

import app.binder.ParcelReader;
import app.cache.ByteBlob;
import app.binder.BinderStub;
import app.wrapper.BytesResult;

import com.quaronia.eqnqt.np.NPStringFog;

public abstract class ServiceStub extends BinderStub implements ServiceInterface {
    
    public ServiceStub() {
        super(NPStringFog.decode(""), 1);
    }

    @Override
    public final boolean dispatchTransact(int code, Parcel data, Parcel reply) {
        ServiceStub service = this;
        if (code != 1) {
            if (code != 2) {
                return false;
            }
            ByteBlob blob = (ByteBlob) service;
            reply.writeNoException();
            // Both replies begin with writeNoException, so the caller's exception check passes
            // before it reads the payload.
            reply.writeInt(blob.count);
            return true;
        } 
        ByteBlob blob = (ByteBlob) service;
        byte[] bytes = blob.getBytes();
        BytesResult result = new BytesResult(bytes);
        reply.writeNoException();
        ParcelReader.write(reply, result);
        return true;
    }
}
