/*
 * Runs one API call against a connected service and reports its outcome through a
 * TaskCompletionSource. The connection calls run, which hands the connection's ApiClient and the
 * completion source to the call's registered callback. Errors from that step, or ones delivered
 * later through fail or failWith, end the task with an exception. track records the source in a
 * tracker's pending map and attaches a completion listener.
 */
package app.signin;

import android.os.DeadObjectException;
import android.os.RemoteException;

import app.api.ApiError;
import app.api.ApiClient;
import app.bindings.StatusErrors;
import app.tasks.FrameRecorder;
import com.google.android.gms.common.api.Status;
import com.quaronia.eqnqt.np.NPStringFog;
import app.cache.Feature;
import app.http.TaskCompletionSource;
import app.http.TaskExecutors;

import java.util.Map;

public final class MethodCallTask extends LocationCallback {
    public final ApiCall feature;
    public final BaseTask holder;
    public final TaskCompletionSource completionSource;

    public MethodCallTask(int type, ApiCall call, TaskCompletionSource source, BaseTask task) {
        super(type);
        this.completionSource = source;
        this.feature = call;
        this.holder = task;
        // A type-2 call may not have autoResolve set; the constructor throws
        // IllegalArgumentException for that combination, so such an object is never built.
        if (type == 2) {
            ApiCall apiCall = this.feature;
            if (apiCall.autoResolve) {
                String message = NPStringFog.decode("");
                throw new IllegalArgumentException(message);
            }
        }

    }

    @Override
    public final boolean shouldAutoResolve(ServiceConstants connection) {
        return this.feature.autoResolve;
    }

    @Override
    public final Feature[] getRequiredFeatures(ServiceConstants connection) {
        return this.feature.features;
    }

    @Override
    public final void fail(Status status) {
        this.holder.getClass();
        // The Status is turned into an ApiError before it ends the task, so listeners see an
        // exception rather than a status.
        ApiError error = StatusErrors.toError(status);
        this.completionSource.trySetException(error);
    }

    @Override
    public final void failWith(Exception exception) {
        this.completionSource.trySetException(exception);
    }

    @Override
    public final void run(ServiceConstants connection) {
        TaskCompletionSource source = this.completionSource;

        try {
            ApiCall call = this.feature;
            // On success run sets no result itself; completing the task is left to the registered
            // callback, which receives the source.
            ApiClient client = connection.apiClient;
            ((BiAcceptor) call.registration.callback).accept(client, source);
        } catch (DeadObjectException e) {
            // DeadObjectException is a RemoteException, so it must be caught first; it is rethrown
            // unchanged to run's caller instead of failing the task here.
            throw rethrow(e);
        } catch (RemoteException e) {
            // Any other RemoteException is mapped to a Status by statusOf and fails the task
            // through fail.
            this.fail(statusOf(e));
        } catch (RuntimeException e) {
            source.trySetException(e);
        }
    }

    @Override
    public final void track(PendingCallTracker entry, boolean enabled) {
        Map tasks = entry.pendingTasks;
        TaskCompletionSource source = this.completionSource;
        Boolean state = enabled;
        // The map is keyed by the completion source, so a second track with the same source
        // replaces the stored flag.
        tasks.put(source, state);
        FrameRecorder recorder = new FrameRecorder(entry, source, 26, false);
        source.task.addOnCompleteListener(TaskExecutors.DIRECT_EXECUTOR, recorder);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
