/*
 * Shares one binding per ComponentKey among several ClientServiceConnection callers, keeping one
 * ConnectionRecord per key in connections. bindService adds a caller and either binds or replays
 * an existing connection. unbindService removes a caller, and once a record has no callers it
 * posts a what 0 message carrying the key after unbindDelay, which ConnectionHandler handles. A
 * bind for the same key before then cancels that message.
 */
package app.bindings;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.Message;

import app.messaging.ConnectionHandler;

import com.quaronia.eqnqt.np.NPStringFog;

import app.stats.ConnectionStats;
import app.binder.LooperHandler;

import java.util.HashMap;

public final class ConnectionManager extends ServiceManagerBase {
    public final Context context;
    /**
     * Maps ComponentKey to ConnectionRecord. Both methods here lock it before reading or changing
     * it.
     */
    public final HashMap connections = new HashMap<>();
    public final ConnectionStats stats;
    /**
     * Delay used with sendMessageDelayed, so 5000 ms, between a record losing its last caller and
     * the what 0 release message.
     */
    public final long unbindDelay;
    public final long maxBindWait;
    /**
     * volatile so threads calling bind or unbind see the assigned handler.
     */
    public volatile LooperHandler handler;

    public ConnectionManager(Context context, Looper looper) {
        ConnectionHandler callback = new ConnectionHandler(this, 1);
        // The application context is kept rather than the caller's context, so the manager never
        // holds a shorter-lived one.
        this.context = context.getApplicationContext();
        this.handler = new LooperHandler(looper, callback);
        Looper.getMainLooper();
        this.stats = ConnectionStats.getInstance();
        this.unbindDelay = 5000L;
        this.maxBindWait = 300000L;
    }

    public final void unbindService(ComponentKey key, ServiceConnection conn) {
        Preconditions.checkNotNullWithMessage(conn, NPStringFog.decode(""));

        synchronized (this.connections) {
            ConnectionRecord connRecord = (ConnectionRecord) this.connections.get(key);
            // Unbinding a key that was never bound, or a caller not in the key's record, throws
            // IllegalStateException.
            if (connRecord == null) {
                String fmt = NPStringFog.decode("") + key;
                throw new IllegalStateException(fmt);
            } else if (!connRecord.connections.containsKey(conn)) {
                String fmt = NPStringFog.decode("") + key;
                throw new IllegalStateException(fmt);
            } else {
                connRecord.connections.remove(conn);
                // Release is deferred rather than immediate, so a bind soon after can reuse the
                // live record.
                if (connRecord.connections.isEmpty()) {
                    Message msg = this.handler.obtainMessage(0, key);
                    this.handler.sendMessageDelayed(msg, this.unbindDelay);
                }

            }
        }
    }

    public final boolean bindService(ComponentKey key, ClientServiceConnection conn, String dbgMessage) {
        synchronized (this.connections) {
            ConnectionRecord connRecord = (ConnectionRecord) this.connections.get(key);
            if (connRecord == null) {
                connRecord = new ConnectionRecord(this, key);
                connRecord.connections.put(conn, conn);
                connRecord.bind(dbgMessage, null);
                this.connections.put(key, connRecord);
            } else {
                // Removes a pending what 0 message for this key object, so the record is not
                // released under the new caller.
                this.handler.removeMessages(0, key);
                // A caller may be registered only once per key, and a duplicate throws.
                if (connRecord.connections.containsKey(conn)) {
                    String fmt = NPStringFog.decode("") + key;
                    throw new IllegalStateException(fmt);
                }

                connRecord.connections.put(conn, conn);
                // State 1 gives the new caller onServiceConnected at once, using the stored name
                // and binder. State 2 triggers a new bind.
                switch (connRecord.state) {
                    case 1:
                        conn.onServiceConnected(connRecord.componentName, connRecord.binder);
                        break;
                    case 2:
                        connRecord.bind(dbgMessage, null);
                }
            }

            // Returns the record's bound flag while the lock is still held.
            return connRecord.bound;
        }
    }
}
