/*
 * Runs one of several small callback and cleanup jobs on whatever thread executes it, choosing the
 * job from the integer type given at construction. The two Object fields carry that job's inputs,
 * and each branch of run() casts them to the types it needs, so a type must always be paired with
 * matching objects. Branches cover delivering a future's outcome, chaining a continuation onto an
 * operation, draining a reference queue, guarding a task so only one thread runs it, timing out an
 * analytics request, expiring a pending service request and a few single listener calls.
 * toString() describes only the future-callback job and falls back to the default for every other
 * type.
 */
package app.dispatch;

import analytics.AnalyticsRequest;
import analytics.CompletionFlag;
import analytics.ResultCodes;
import analytics.ResultMapper;

import app.auth.SecureKeyManager;
import app.auth.TypedStore;

import app.core3.TypedHolder;
import app.core3.VerifyBridge;

import app.http.ContinuationWrapper;
import app.http.ListenerCallback;
import app.http.OnCompleteListener;
import app.http.Operation;
import app.http.OperationException;
import app.http.TaskExecutors;
import app.http.TaskImpl;

import app.messaging.PendingRequest;
import app.messaging.ServiceClient;

import scheduler.TaskExecutor;

import signin.SignInListener;

import util.FutureUtils;
import app.util.ReportBuilder;

import vision.barcode.AuthState;

import callbacks.ResultCallback;

import errors.FailureResult;

import values.ValueWrapper;

import common.CleanupReference;
import common.RunOnceTask;

import ui.ResultListener;

import font.ListenerHolder;

import prompt.PromptCallback;
import prompt.PromptHolder;
import prompt.PromptRequest;
import prompt.PromptResult;

import lifecycle.ValueHolder;

import com.quaronia.eqnqt.np.NPStringFog;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.ref.ReferenceQueue;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Runnable that performs one of several small tasks, chosen by {@code type}.
 */
public final class DispatchTask implements Runnable {
    /**
     * Values 0 through 10 each select their own branch in run(); any other value falls through to
     * the default branch, which unregisters activity lifecycle callbacks.
     */
    public final int type;
    /**
     * What first and second hold depends on type; for example, type 0 expects a Future in first
     * and a CompletionCallback in second, and a mismatch fails with ClassCastException when run()
     * casts them.
     */
    public final Object first;
    public final Object second;

    public DispatchTask(int type, Object first, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    /**
     * Stores the same three values as the other constructor, with the parameters in a different
     * order.
     */
    public DispatchTask(Object second, Object first, int type, boolean flag) {
        this.type = type;
        this.second = second;
        this.first = first;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                {
                    // Type 0: waits for the future's outcome and reports exactly one of onSuccess
                    // or onFailure to the callback.
                    CompletionCallback callback = (CompletionCallback) second;
                    Future future = (Future) first;
                    Object result;
                    try {
                        result = FutureUtils.getResult(future);
                    } catch (ExecutionException e) {
                        callback.onFailure(e.getCause());
                        return;
                    } catch (Throwable e) {
                        callback.onFailure(e);
                        return;
                    }
                    callback.onSuccess(result);
                    return;
                }
            case 1:
                {
                    // Type 1: hands a loaded typeface to the holder's listener, and does nothing
                    // if no listener is set.
                    ListenerHolder holder = (ListenerHolder) first;
                    Typeface typeface = (Typeface) second;
                    ResultListener listener = holder.listener;
                    if (listener != null) {
                        listener.onTypeface(typeface);
                    }
                    return;
                }
            case 2:
                {
                    // Type 2: applies the continuation to the finished operation and links its
                    // outcome to the wrapper's result task.
                    ContinuationWrapper wrapper = (ContinuationWrapper) second;
                    TaskImpl resultTask = wrapper.resultTask;
                    Operation next;
                    try {
                        next = (Operation) wrapper.continuation.then((Operation) first);
                    } catch (OperationException operationException) {
                        // An OperationException that wraps an Exception is unwrapped before it
                        // reaches the result task; one that wraps an Error, or has no cause, is
                        // stored as it is.
                        if (operationException.getCause() instanceof Exception) {
                            resultTask.setException((Exception) operationException.getCause());
                            return;
                        }
                        resultTask.setException(operationException);
                        return;
                    } catch (Exception e) {
                        resultTask.setException(e);
                        return;
                    }
                    // A continuation that returns null fails the chain through the wrapper instead
                    // of leaving the result task unfinished.
                    if (next == null) {
                        wrapper.onFailure(new NullPointerException(NPStringFog.decode("")));
                    } else {
                        TaskExecutor executor = TaskExecutors.executor;
                        // The wrapper is registered for success, failure and cancellation alike,
                        // so whichever way the next operation ends, its result task is settled.
                        next.addOnSuccessListener(executor, wrapper);
                        next.addOnFailureListener(executor, wrapper);
                        next.addOnCanceledListener(executor, wrapper);
                    }
                    return;
                }
            case 3:
                // Type 3: delivers the result while holding the listener's lock, so the call
                // cannot overlap with other code that synchronizes on that lock.
                synchronized (((OnCompleteListener) second).lock) {
                    ((ListenerCallback) ((OnCompleteListener) second).listener).onSuccess(((Operation) first).getResult());
                }
                return;
            case 4:
                {
                    // Type 4: blocks on the queue and handles each collected reference while the
                    // tracking set still has entries, so the loop ends once every tracked
                    // reference has been handled.
                    ReferenceQueue queue = (ReferenceQueue) first;
                    while (!((Set) second).isEmpty()) {
                        try {
                            CleanupReference reference = (CleanupReference) queue.remove();
                            // A reference that is no longer in its set has already been handled,
                            // so it is skipped, which keeps cleanup to once per reference.
                            if (!reference.references.remove(reference)) {
                                continue;
                            }
                            reference.clear();
                            // fails fast when no cleanup action is attached
                            reference.cleanup.getClass();
                        } catch (InterruptedException e) {
                            // keep draining while references remain
                        }
                    }
                    return;
                }
            case 5:
                {
                    // Type 5: runs the runnable as the task's single active job, then starts the
                    // next one.
                    RunOnceTask task = (RunOnceTask) first;
                    AtomicReference runningThread = task.runningThread;
                    // only one thread may run at a time
                    if ((Thread) runningThread.getAndSet(Thread.currentThread()) != null) {
                        throw new IllegalStateException();
                    }
                    Runnable runnable = (Runnable) second;
                    try {
                        runnable.run();
                    } catch (Throwable e) {
                        // On failure the owner slot is still cleared and the next job started, so
                        // one failing job does not block the rest; any error from that step is
                        // attached to the original, which is then rethrown.
                        try {
                            runningThread.set(null);
                            task.runNext();
                        } catch (Throwable e1) {
                            e.addSuppressed(e1);
                        }
                        throw e;
                    }
                    runningThread.set(null);
                    task.runNext();
                    return;
                }
            case 6:
                {
                    // Type 6: fires the timeout for an analytics request unless its completion
                    // flag already shows it finished.
                    AnalyticsRequest request = (AnalyticsRequest) first;
                    CompletionFlag flag = (CompletionFlag) second;
                    boolean done;
                    synchronized (flag) {
                        done = flag.done;
                    }
                    if (!done) {
                        synchronized (flag) {
                            flag.done = true;
                        }
                        AuthState.reset((AuthState) request.authState);
                        // The request is reset and then resubmitted with the TIMEOUT result code
                        // mapped to a result, the request's key and its callback.
                        AuthState.submit((AuthState) request.authState, 80800, ResultMapper.toResult(ResultCodes.TIMEOUT), (String) request.requestKey, 2500L, "", (ResultCallback) request.callback);
                    }
                    return;
                }
            case 7:
                {
                    // Type 7: expires a pending service request if it is still registered under
                    // its id when this runs.
                    ServiceClient client = (ServiceClient) first;
                    int requestId = ((PendingRequest) second).requestId;
                    String prefix = NPStringFog.decode("");
                    // Lookup, removal and failure all happen under the client's lock, so a reply
                    // handled under that lock cannot complete the same request at the same moment.
                    synchronized (client) {
                        PendingRequest request = (PendingRequest) client.pendingRequests.get(requestId);
                        if (request != null) {
                            String message = new StringBuilder(prefix).append(requestId).toString();
                            Log.w(NPStringFog.decode(""), message);
                            client.pendingRequests.remove(requestId);
                            String reason = NPStringFog.decode("");
                            request.fail(new FailureResult(reason, null));
                            // Called after the removal, so the client can release itself once no
                            // pending requests remain.
                            client.releaseIfIdle();
                        }
                    }
                    return;
                }
            case 8:
                {
                    ValueWrapper wrapper = (ValueWrapper) first;
                    SignInListener listener = (SignInListener) second;
                    // Type 8: passes the wrapped value to the sign-in listener, skipping a null
                    // value.
                    Object value = wrapper.value;
                    if (value != null) {
                        listener.onResult(value);
                    }
                    return;
                }
            case 9:
                {
                    // Type 9: parses a JSON report and hands two of its string fields, the store
                    // and the parsed object to the verify bridge.
                    String fallback = NPStringFog.decode("");
                    JSONObject json = ReportBuilder.parseJson("", fallback);
                    ((VerifyBridge) second)
                            .handleResponse(json.optString(NPStringFog.decode(""), ""),
                            json.optString(NPStringFog.decode(""), fallback), (TypedStore) first, json);
                    return;
                }
            case 10:
                {
                    // Type 10: creates the holder's prompt callback on first use and then reports
                    // authentication success with the prompt result.
                    PromptHolder holder = ((PromptRequest) second).holder;
                    if (holder.callback == null) {
                        holder.callback = new PromptCallback();
                    }
                    holder.callback.onAuthenticationSucceeded((PromptResult) first);
                    return;
                }
            default:
                ((Application) first).unregisterActivityLifecycleCallbacks((ValueHolder) second);
                return;
        }
    }

    @Override
    public String toString() {
        switch (type) {
            case 0:
                {
                    // For type 0 only, builds a description naming this class and appending the
                    // callback as one linked entry after the helper's tail.
                    SecureKeyManager helper = new SecureKeyManager(DispatchTask.class.getSimpleName());
                    CompletionCallback callback = (CompletionCallback) second;
                    TypedHolder holder = new TypedHolder(15);
                    ((TypedHolder) helper.tail).next = holder;
                    helper.tail = holder;
                    holder.value = callback;
                    return helper.toString();
                }
            default:
                return super.toString();
        }
    }
}
