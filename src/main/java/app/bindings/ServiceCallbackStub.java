/*
 * Receives Binder callbacks and turns each connection reply into a ConnectionResultTask. The task
 * is posted as what 1 to the client's handler e, with connectionId as arg1 so ClientHandler can
 * drop stale replies. Each handled code casts this to ClientRecord, so subclasses must be one. The
 * client reference is cleared after posting, so a record answers once and a second reply fails its
 * not-null check.
 */
package app.bindings;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import app.binder.BinderStub;
import app.binder.ParcelReader;

public abstract class ServiceCallbackStub extends BinderStub implements IInterface {
    public ServiceCallbackStub() {
        super(NPStringFog.decode(""), 1);
    }

    @Override
    public final boolean dispatchTransact(int code, Parcel data, Parcel out) {
        switch (code) {
            case 1:
                // Code 1: status, binder and optional Bundle are read in the order the caller
                // wrote them.
                int statusCode = data.readInt();
                IBinder binder = data.readStrongBinder();
                Bundle extras = (Bundle) ParcelReader.createParcelable(data, Bundle.CREATOR);
                ParcelReader.ensureFullyRead(data);
                ClientRecord pendingCallback = (ClientRecord) this;
                Preconditions.checkNotNullWithMessage(pendingCallback.client, NPStringFog.decode(""));
                com.google.android.gms.common.internal.a_2 running = pendingCallback.client;
                int id = pendingCallback.connectionId;
                ConnectionResultTask resultTask = new ConnectionResultTask(running, statusCode, binder, extras);
                Handler handler = running.e;
                handler.sendMessage(handler.obtainMessage(1, id, -1, resultTask));
                // Cleared after posting, so a later reply to this record throws
                // NullPointerException at the check above.
                pendingCallback.client = null;
                break;
            case 2:
                // Code 2 still reads its arguments, but it is not expected and is only reported
                // with Log.wtf and a stack trace.
                int unusedCode = data.readInt();
                Bundle unusedExtras = (Bundle) ParcelReader.createParcelable(data, Bundle.CREATOR);
                ParcelReader.ensureFullyRead(data);
                Exception e = new Exception();
                Log.wtf(NPStringFog.decode(""), NPStringFog.decode(""), e);
                break;
            case 3:
                int success = data.readInt();
                IBinder connectionAccessor = data.readStrongBinder();
                ConnectResponse connectResponse = (ConnectResponse) ParcelReader.createParcelable(data, ConnectResponse.CREATOR);
                ParcelReader.ensureFullyRead(data);
                ClientRecord connRoot = (ClientRecord) this;
                com.google.android.gms.common.internal.a_2 target = connRoot.client;
                Preconditions.checkNotNullWithMessage(target, NPStringFog.decode(""));
                Preconditions.checkNotNull(connectResponse);
                // The whole response is stored on the client before the version check below.
                target.u = connectResponse;
                // When target.v() holds, ResultHolder keeps the highest version seen. For example,
                // holding 3, an incoming 5 replaces it while an incoming 2 leaves 3. No current
                // value accepts the incoming one, and a missing incoming version resets to
                // defaultVersion.
                if (target.v()) {
                    ResultWrapper wrapper = connectResponse.resultWrapper;
                    ResultHolder holder = ResultHolder.getInstance();
                    ConnectionVersion version = wrapper == null ? null : wrapper.version;
                    // Locking the shared holder keeps the compare and replace atomic across
                    // concurrent callbacks.
                    synchronized (holder) {
                        if (version == null) {
                            version = ResultHolder.defaultVersion;
                            holder.version = version;
                        } else {
                            ConnectionVersion current = holder.version;
                            if (current == null || current.value < version.value) {
                                holder.version = version;
                            }
                        }
                    }
                }

                Bundle bXmlEls = connectResponse.extras;
                Preconditions.checkNotNullWithMessage(connRoot.client, NPStringFog.decode(""));
                com.google.android.gms.common.internal.a_2 target2 = connRoot.client;
                int id2 = connRoot.connectionId;
                // Unlike code 1, the Bundle comes from connectResponse.extras rather than straight
                // from the transaction.
                ConnectionResultTask resultTask2 = new ConnectionResultTask(target2, success, connectionAccessor, bXmlEls);
                Handler handler2 = target2.e;
                handler2.sendMessage(handler2.obtainMessage(1, id2, -1, resultTask2));
                connRoot.client = null;
                break;
            default:
                // Unknown codes return false without writing a reply.
                return false;
        }

        // Handled codes write an empty no-exception header so the caller's readException passes.
        out.writeNoException();
        return true;
    }
}
