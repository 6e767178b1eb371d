package app.client;

import android.content.Context;
import android.os.Looper;

import app.api.ApiClient;
import app.http.TaskCompletionSource;
import app.http.TaskImpl;
import app.recording.FrameRecorder;
import app.signin.AdServiceConnection;
import app.signin.ApiCall;
import app.signin.ApiConnectionManager;
import app.signin.ClientKey;
import app.signin.MethodCallTask;
import app.signin.ServiceConstants;

import java.util.Collections;

import model.ConnectionArgs;

/**
 * The app's handle on one API of the service: its calls go through the connection manager, which connects the API's
 * client once for all handles with the same options.
 */
public class ClientBase {
    public final Context context;
    public final FrameRecorder api;
    public final ClientCallbacks options;
    public final ClientInfo settings;
    public final ClientKey key;
    public final int instanceId;
    public final ApiConnectionManager manager;

    public ClientBase(Context context, FrameRecorder api, ClientCallbacks options, ClientInfo settings) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.options = options;
        this.settings = settings;
        this.key = new ClientKey(api, options);
        this.manager = ApiConnectionManager.getInstance(context);
        this.instanceId = manager.sequenceGenerator.getAndIncrement();
        manager.handler.sendMessage(manager.handler.obtainMessage(7, this));
    }

    /** Runs a call (type 0 read, 1 write, 2 plain) once connected; its task completes with the call's result. */
    public final TaskImpl execute(int type, ApiCall call) {
        TaskCompletionSource source = new TaskCompletionSource();
        manager.sendTaskResult(source, call.requestCode, this);
        MethodCallTask task = new MethodCallTask(type, call, source, settings.mapper);
        manager.handler.sendMessage(manager.handler.obtainMessage(4,
                new AdServiceConnection(task, manager.requestCounter.get(), this)));
        return source.task;
    }

    /** Builds the API's client on the manager's looper, reporting to the connection. */
    public ApiClient buildClient(Looper looper, ServiceConstants connection) {
        ConnectionArgs args = new ConnectionArgs(null, Collections.emptySet(), null);
        return api.factory.buildClient(context, looper, args, options, connection, connection);
    }
}
