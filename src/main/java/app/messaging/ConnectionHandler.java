/*
 * Turns messages from the main looper into connection-side actions, with kind choosing how the
 * message and owner are read. With kind 0 the owner is a ServiceClient and each message is a
 * service reply: arg1 picks the waiting PendingRequest, which is removed under the client's lock
 * and then completed or failed from the reply bundle's flags. With any other kind the owner is a
 * ConnectionManager and message.what picks the action. What 0 tears down a record that has no
 * connections left, and what 1 forces a disconnect callback on a record in state 3.
 */
package app.messaging;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import app.bindings.ComponentKey;
import app.bindings.ConnectionManager;
import app.bindings.ConnectionRecord;
import app.bindings.Preconditions;
import errors.ServiceException;
import kotlin.collections.unsigned.DebugLog;

public final class ConnectionHandler implements Handler.Callback {
    /**
     * Only 0 is tested: it routes to the client-reply branch, and every other value routes to the
     * ConnectionManager branch.
     */
    public final int kind;
    /**
     * Cast to ServiceClient or ConnectionManager by the branch that kind selects, so a mismatched
     * pair fails with ClassCastException on the first message.
     */
    public final Object owner;

    public ConnectionHandler(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                String unknownPrefix = NPStringFog.decode("");
                String tag = NPStringFog.decode("");
                int code = message.arg1;
                if (Log.isLoggable(tag, 3)) {
                    DebugLog.log(code, NPStringFog.decode(""), NPStringFog.decode(""));
                }
                // Locking the client is the same monitor its synchronized methods use, so the
                // lookup, removal and idle check cannot interleave with enqueue or failAll.
                ServiceClient client = (ServiceClient) this.owner;
                PendingRequest request;
                synchronized (client) {
                    request = (PendingRequest) client.pendingByKey.get(code);
                    // A reply whose code has no waiting request is logged and consumed (returns
                    // true), for example a late reply after failAll has cleared the map.
                    if (request == null) {
                        Log.w(NPStringFog.decode(""), new StringBuilder(unknownPrefix).append(code).toString());
                        return true;
                    }
                    client.pendingByKey.remove(code);
                    // Runs after removal so that if this was the last outstanding request while
                    // the client is in state 2, the client unbinds now.
                    client.unbindIfIdle();
                }
                // The bundle is read after the lock is released; the request is already detached,
                // so no other thread can complete it.
                Bundle data = message.getData();
                // This flag fails the request whatever its mode.
                if (data.getBoolean(NPStringFog.decode(""), false)) {
                    request.fail(new ServiceException(NPStringFog.decode(""), null));
                } else {
                    // Mode 0 requests expect only a boolean acknowledgement, while any other mode
                    // expects a result bundle.
                    switch (request.mode) {
                        case 0:
                            if (data.getBoolean(NPStringFog.decode(""), false)) {
                                request.complete(null);
                                break;
                            } else {
                                request.fail(new ServiceException(NPStringFog.decode(""), null));
                                break;
                            }
                        default:
                            Bundle result = data.getBundle(NPStringFog.decode(""));
                            // A missing result is replaced by Bundle.EMPTY, so callers in non-zero
                            // modes never get null.
                            request.complete(result == null ? Bundle.EMPTY : result);
                            break;
                    }
                }
                return true;
            default:
                String errorPrefix = NPStringFog.decode("");
                boolean handled = false;
                switch (message.what) {
                    case 0:
                        synchronized (((ConnectionManager) this.owner).connections) {
                            ComponentKey key = (ComponentKey) message.obj;
                            ConnectionRecord record = (ConnectionRecord) ((ConnectionManager) this.owner).connections.get(key);
                            if (record != null) {
                                // The record is torn down only when its connection set is empty; a
                                // record still in use is left alone.
                                if (record.connections.isEmpty()) {
                                    if (record.bound) {
                                        ComponentKey recordKey = record.key;
                                        // Drops any queued what-1 message for this key so a
                                        // pending disconnect check cannot fire on a record already
                                        // unbound.
                                        record.manager.handler.removeMessages(1, recordKey);
                                        ConnectionManager connectionManager = record.manager;
                                        connectionManager.stats.unbindService(connectionManager.context, record);
                                        record.bound = false;
                                        record.state = 2;
                                    }
                                    ((ConnectionManager) this.owner).connections.remove(key);
                                }
                            }
                        }
                        return true;
                    case 1:
                        synchronized (((ConnectionManager) this.owner).connections) {
                            ComponentKey disconnectedKey = (ComponentKey) message.obj;
                            ConnectionRecord disconnectedRecord = (ConnectionRecord) ((ConnectionManager) this.owner).connections.get(disconnectedKey);
                            // Acts only on records still in state 3 when the message arrives; any
                            // other state, or a record already gone, is ignored.
                            if (disconnectedRecord != null && disconnectedRecord.state == 3) {
                                Log.e(NPStringFog.decode(""), errorPrefix.concat(String.valueOf(disconnectedKey)), new Exception());
                                ComponentName componentName = disconnectedRecord.componentName;
                                // Without a recorded component name, one is built from the key's
                                // package name, which must be non-null.
                                if (componentName == null) {
                                    String packageName = disconnectedKey.packageName;
                                    Preconditions.checkNotNull(packageName);
                                    componentName = new ComponentName(packageName, NPStringFog.decode(""));
                                }
                                disconnectedRecord.onServiceDisconnected(componentName);
                            }
                        }
                        return true;
                }
                // Message kinds other than 0 and 1 are reported as unhandled.
                return handled;
        }
    }
}
