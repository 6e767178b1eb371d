package app.signin;

import android.os.DeadObjectException;
import android.os.RemoteException;

import app.api.ApiError;
import app.api.ServiceClient;
import app.bindings.StatusErrors;
import app.tasks.FrameRecorder;
import com.google.android.gms.common.api.Status;
import com.quaronia.eqnqt.np.NPStringFog;
import app.signin.s_2;
import app.signin.w_2;

import java.util.Map;

public final class MethodCallTask extends w_2 {
    public final ApiCall feature;
    public final BaseTask holder;
    public final H4.l_2 completionSource;

    public MethodCallTask(int type, ApiCall call, H4.l_2 source, BaseTask task) {
        super(type);
        this.completionSource = source;
        this.feature = call;
        this.holder = task;
        if (type == 2) {
            ApiCall apiCall = this.feature;
            if (apiCall.autoResolve) {
                String message = NPStringFog.decode("");
                throw new IllegalArgumentException(message);
            }
        }

    }

    @Override
    public final boolean a(s_2 connection) {
        return this.feature.autoResolve;
    }

    @Override
    public final g4.c_2[] b(s_2 connection) {
        return this.feature.features;
    }

    @Override
    public final void c(Status status) {
        this.holder.getClass();
        ApiError error = StatusErrors.toError(status);
        this.completionSource.c(error);
    }

    @Override
    public final void d(Exception exception) {
        this.completionSource.c(exception);
    }

    @Override
    public final void e(s_2 connection) {
        H4.l_2 source = this.completionSource;

        try {
            ApiCall call = this.feature;
            ServiceClient client = connection.b;
            ((ClientCall) call.registration.call).accept(client, source);
        } catch (DeadObjectException e) {
            throw rethrow(e);
        } catch (RemoteException e) {
            this.c(w_2.g(e));
        } catch (RuntimeException e) {
            source.c(e);
        }
    }

    @Override
    public final void f(CacheEntry entry, boolean enabled) {
        Map tasks = entry.tasks;
        H4.l_2 source = this.completionSource;
        Boolean state = enabled;
        tasks.put(source, state);
        FrameRecorder recorder = new FrameRecorder(entry, source, 26, false);
        source.a.b(recorder);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
