/*
 * Performs one of several jobs chosen by kind, with target and slot holding the objects that job
 * works on. Kind 0 passes a finished Float future to a FailureHandler, kinds 1 and 3 complete a
 * TaskImpl, kind 2 reports an operation's exception to a listener, and kind 4 releases a
 * reference-counted holder and clears both caches. Kind 5 runs batches of dispatched tasks, kinds
 * 6 and 7 finish service connections, kind 8 drains a SerialExecutor's queue, and kind 9 passes a
 * list to a resolver. Any other kind stores target into a ValueHolder held in slot.
 */
package app.codec2;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import app.auth.MediaSourceProvider;
import app.binder.FrameRecorder;
import app.bindings.AccountService;
import app.bindings.Preconditions;
import app.bindings.TaskRunnable;
import app.cache.ConnectionResult;
import app.camera3.DiskCache;
import app.camera3.MemoryCache;
import app.coroutines.DispatchFailure;
import app.coroutines.ExceptionHandler;
import app.coroutines.Scheduler;
import app.dispatch.DispatchHelper;
import app.dispatch.DispatchedTask;
import app.executor.ExecutorState;
import app.executor.SerialExecutor;
import app.fetch.ResolverContext;
import app.format.ToStringBuilder;
import app.http.OnFailureListener;
import app.http.ContinuationWrapper;
import app.http.ListenerCallback;
import app.http.Operation;
import app.http.OperationException;
import app.http.TaskCompletionSource;
import app.http.TaskImpl;
import app.messaging.QueueWorker;
import app.messaging.ServiceClient;
import app.api.ApiClient;
import app.signin.ApiConnectionManager;
import app.signin.ClientKey;
import app.signin.ResultCallback;
import app.value.ValueHolder;
import com.quaronia.eqnqt.np.NPStringFog;
import mlkit.common.RefCountedHolder;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;

import kotlin.coroutines.EmptyCoroutineContext;

public final class TaskRunner implements Runnable
{
    /**
     * The object the job acts on; it is fixed for the life of the runner.
     */
    public final Object target;
    /**
     * Input for the chosen kind. Kinds 5 and 8 overwrite it with the task currently running, and
     * toString for kind 8 reads it to show that task.
     */
    public Object slot;
    
    /**
     * Selects the branch in run and toString. Values 0 to 9 have their own branches, and any other
     * value falls to the default ValueHolder assignment.
     */
    public final int kind;

    public TaskRunner(int kind, Object slot, Object target)
    {
        this.kind = kind;
        this.slot = slot;
        this.target = target;
    }
    
	/**
	 * Sets the same three fields as the first constructor, taking the arguments in a different
	 * order; the boolean is never read.
	 */
	public TaskRunner(Object target, Object slotOrSource, int kind, boolean dummy)
    {
        this.kind = kind;
        this.target = target;
        this.slot = slotOrSource;
    }

    /**
     * Builds a kind 8 runner for this executor; slot stays null until drainQueue polls a task.
     */
    public TaskRunner(SerialExecutor executor)
    {
        this.kind = 8;
        this.target = executor;
    }

    // Runs queued tasks of the serial executor until its queue is empty
    public void drainQueue()
    {
        // started marks that this call has already claimed the executor, so the RUNNING check and
        // the runCount increment happen only on the first pass of the loop.
        boolean started = false;
        boolean interrupted = false;
        try
        {
          while (true) {
            SerialExecutor executor = (SerialExecutor)this.target;
            synchronized (executor.tasks)
            {
              if (!started)
              {
                ExecutorState localState = executor.state;
                ExecutorState k = ExecutorState.RUNNING;
                if (k == localState)
                {
                  // another worker is already draining the queue
                  return;
                }
                // runCount grows once for each drain that wins the claim, not once per task.
                executor.runCount += 1L;
                executor.state = k;
                started = true;
              }
              // Polling, and the switch to IDLE when the queue is empty, happen under the same
              // lock as the RUNNING check.
              this.slot = ((Runnable)executor.tasks.poll());
              if (this.slot == null)
              {
                executor.state = ExecutorState.IDLE;
                return;
              }
            }
            // Thread.interrupted clears the flag, so no task starts with the thread already
            // interrupted. The flags are collected and restored in the outer finally.
            interrupted |= Thread.interrupted();
            try
            {
              ((Runnable)this.slot).run();
            }
            catch (RuntimeException localRuntimeException)
            {
              // A RuntimeException from a task is logged and the loop continues. An Error is not
              // caught here; it leaves the loop and reaches resetOnError.
              SerialExecutor.logger.log(Level.SEVERE, NPStringFog.decode("") + (Runnable)this.slot, localRuntimeException);
            }
            finally {
              // Clearing slot after each task makes toString show the executor state instead of a
              // task that has already finished.
              this.slot = null;
            }
          }
        }
        finally
        {
          if (interrupted) {
            Thread.currentThread().interrupt();
          }
        }
    }

    @Override
    public final void run()
    {
	switch (this.kind)
    {
      // Any kind outside 0 to 9 stores target into the ValueHolder held in slot.
      default:
	      ((ValueHolder)this.slot).value = this.target;
	      break;
      case 0:
      {
	      ContentMetadata future = (ContentMetadata)this.slot;
          Throwable e;
          // If the future's value is a ConnectionState, its error, when not null, goes straight to
          // onFailure and the future is not read.
          if ((future.value instanceof ConnectionState)) 
          {
            e = ((ConnectionState)future.value).error;
          }
          else
          {
            e = null;
          }
          if (e != null) 
          {
            ((FailureHandler)this.target).onFailure(e);
            return;
          }
          Object obj;
          try
          {
            // A future that is not yet done counts as a failure: the IllegalStateException is
            // caught below and passed to onFailure.
            if (!future.isDone())
            {
              throw new IllegalStateException(Messages.format(NPStringFog.decode(""), future));
            }
            // wait for the result even when interrupted, then restore the interrupt flag
            boolean interrupted = false;
            try
            {
              while (true)
              {
                try
                {
                  obj = future.get();
                  break;
                }
                catch (InterruptedException localInterruptedException)
                {
                  interrupted = true;
                }
              }
            }
            finally
            {
              if (interrupted)
              {
                Thread.currentThread().interrupt();
              }
            }
          }
          catch (ExecutionException localExecutionException)
          {	
            ((FailureHandler)this.target).onFailure(localExecutionException.getCause());
            return;
          }
          catch (Throwable localThrowab)
          {
            ((FailureHandler)this.target).onFailure(localThrowab);
            return;
          }
          FailureHandler failureHandler = (FailureHandler)this.target;
          Float localF = (Float)obj;
          // Only values of at least 1 update the tracker. For example, 0.5 skips this block, while
          // 2.0 sets scale to 2.0, resets the timer, and is then reported.
          if (localF >= 1F)
          {
            ZoomTracker zoomTracker = failureHandler.tracker;
            float floatValue = localF;
            // scale and the timer reset change together under the tracker lock, and report runs
            // only after that lock is released.
            synchronized (zoomTracker.lock)
            {
              zoomTracker.scale = floatValue;
              zoomTracker.resetTimer(false);
            }
            failureHandler.tracker.report(failureHandler.request, failureHandler.scale, localF, failureHandler.bounds);
          }
          // running is cleared on this success path whatever the value is; the failure paths above
          // return before they reach this line.
          failureHandler.tracker.running.set(false);
          return;
      }

      case 1:
	  {
        ContinuationWrapper wrapper = (ContinuationWrapper)this.target;
        TaskImpl taskImpl  = wrapper.task;
        Operation operation = ((Operation)this.slot);
        // A canceled input cancels the dependent task, and the continuation is never called.
        if (operation.isCanceled())
        {
          taskImpl.cancel();
          return;
        }
        Object obj;
        try
        {
          obj = wrapper.continuation.apply(operation);
        }
        catch (OperationException localOperationException)
        {
          // An OperationException that wraps an Exception passes that cause to the task; with any
          // other cause, the wrapper itself becomes the task's exception.
          if ((localOperationException.getCause() instanceof Exception))
          {
            taskImpl.setException((Exception)localOperationException.getCause());
            return;
          }
          taskImpl.setException(localOperationException);
          return;
        }
        catch (Exception localException)
        {
          taskImpl.setException(localException);
          return;
        }
        taskImpl.setResult(obj);
        return;
	  }
      case 2: 
        // The listener is read and called while the callback's lock is held.
        synchronized (((ListenerCallback)this.target).lock)
        {
          OnFailureListener continuation3 = (OnFailureListener)((ListenerCallback)this.target).listener;
          Exception localException = ((Operation)this.slot).getException();
          // A null exception fails this check before the listener runs.
          Preconditions.checkNotNull(localException);
          continuation3.onFailure(localException);
          return;
        }
      case 3:
      {
	      TaskImpl task = (TaskImpl)this.slot;
          try
          {
            // The value returned by call, or any Exception it throws, completes the task. Any
            // other Throwable, such as an Error, is wrapped in a RuntimeException so that
            // setException receives an Exception.
            task.setResult(((Callable)this.target).call());
            return;
          }
          catch (Exception localException)
          {
            task.setException(localException);
            break;
          }
          catch (Throwable localThrowabl)
          {
            task.setException(new RuntimeException(localThrowabl));
          }
          break;
      }
      case 4:
      {
	        RefCountedHolder refCountedHolder = (RefCountedHolder)this.slot;
            TaskCompletionSource taskCompletionSource = (TaskCompletionSource)this.target;
            // A count below zero throws IllegalStateException. Reaching exactly zero releases the
            // holder and then sets its released flag to false.
            int j = refCountedHolder.refCount.decrementAndGet();
            if (j < 0) {
              throw new IllegalStateException();
            }
            if (j == 0) 
            {
              refCountedHolder.release();
              refCountedHolder.released.set(false);
            }
            // Both caches are cleared and the source is completed with null on every call, whether
            // or not the count reached zero.
            MemoryCache.entries.clear();
            DiskCache.entries.clear();
            taskCompletionSource.setResult(null);
	      break;
      }
	  case 5:
	  {
	      // i counts the tasks run in this batch.
	      int i = 0;
	      try
	      {
	        while (true)
	        {
	          try
	          {
	            ((Runnable)this.slot).run();
	          }
	          catch (Throwable localThrowable2)
	          {
	            // A failing task is passed to the coroutine exception handler and does not stop
	            // the loop.
	            ExceptionHandler.handle(localThrowable2, EmptyCoroutineContext.INSTANCE);
	          }
	          Runnable next = ((DispatchedTask)this.target).takeTask();
	          if (next == null)
	          {
	            return;
	          }
	          this.slot = next;
	          // After 16 tasks, with a 17th already in slot, the scheduler is asked to take over.
	          // i is never reset, so every later task asks again while tryDispatch keeps returning
	          // false.
	          if (++i < 16)
	            continue;
	          // after a batch of tasks, give the scheduler a chance to take over
	          DispatchedTask localDispatchedTask = (DispatchedTask)this.target;
	          Scheduler scheduler = localDispatchedTask.scheduler;
	          boolean bool;
	          try
	          {
	            bool = scheduler.tryDispatch(localDispatchedTask);
	          }
	          catch (Throwable local1Throwable)
	          {
	            throw new DispatchFailure(local1Throwable, scheduler, localDispatchedTask);
	          }
	          if (!bool)
	            continue;
	          DispatchedTask dispatchedTask = (DispatchedTask)this.target;
	          // The next task stays in slot, so when this runner is dispatched again it starts
	          // with that task.
	          DispatchHelper.dispatch(dispatchedTask.scheduler, dispatchedTask, this);
	          return;
	        }
	      }
	      catch (Throwable failure)
	      {
	        // When a failure escapes, the dispatched task's counter is decremented under its lock
	        // and the failure is rethrown.
	        DispatchedTask dispatchedTask = (DispatchedTask)this.target;
	        synchronized (dispatchedTask.lock)
	        {
	          DispatchedTask.updater.decrementAndGet(dispatchedTask);
	        }
	        throw failure;
	      }
	  }
      case 6:
      {
          ServiceClient localServiceClient = (ServiceClient)this.slot;
          IBinder localIBinder2 = (IBinder)this.target;
          synchronized (localServiceClient)
          {
            // A null binder fails the client. A non-null binder is wrapped in a FrameRecorder, and
            // a RemoteException during that step fails the client with the exception's message.
            if (localIBinder2 != null)
            {
              try
              {
                localServiceClient.backoffPolicy = new FrameRecorder(localIBinder2);
              }
              catch (RemoteException localRemoteException)
              {
                localServiceClient.fail(localRemoteException.getMessage());
                return;
              }
              // On success the state becomes 2 and a QueueWorker is submitted to the owner's
              // executor, all while the client's monitor is held.
              localServiceClient.state = 2;
              ((ScheduledExecutorService)localServiceClient.owner.second).execute(new QueueWorker(localServiceClient, 0));
              return;
            }
            localServiceClient.fail(NPStringFog.decode(""));
            return;
          }
      }
	  case 7:
	  {
	      ConnectionResult connectionResult = (ConnectionResult)this.slot;
          MediaSourceProvider mediaSourceProvider = (MediaSourceProvider)this.target;
          ApiClient localPermissionChecker = (ApiClient)mediaSourceProvider.connectivityManager;
          ResultCallback resultCallback = (ResultCallback)((ApiConnectionManager)mediaSourceProvider.factory).clients.get((ClientKey)mediaSourceProvider.cache);
          // If no callback is registered under this client key, the result is dropped.
          if (resultCallback == null)
            return;
          // A nonzero errorCode goes straight to the callback; only code 0 continues on to fetch
          // the remote service.
          if (connectionResult.errorCode != 0)
          {
            resultCallback.onResult(connectionResult, null);
            return;
          }
          mediaSourceProvider.initialized = true;
          // A client that needs sign-in calls getRemoteService with the pending AccountService,
          // and does nothing when there is none.
          if (localPermissionChecker.requiresSignIn())
          {
            if (!mediaSourceProvider.initialized)
              return;
            AccountService localAccountService = (AccountService)mediaSourceProvider.pendingRequests;
            if (localAccountService != null)
            {
              localPermissionChecker.getRemoteService(localAccountService, (Set)mediaSourceProvider.mainHandler);
              return;
            }
            return;
          }
          try
          {
            // Without sign-in, getRemoteService is called with nulls. A SecurityException is
            // logged, the client is disconnected, and the callback receives a ConnectionResult
            // with code 10.
            localPermissionChecker.getRemoteService(null, null);
            return;
          }
          catch (SecurityException localSecurityException)
          {
            Log.e(NPStringFog.decode(""), NPStringFog.decode(""), localSecurityException);
            localPermissionChecker.disconnect(NPStringFog.decode(""));
            resultCallback.onResult(new ConnectionResult(10), null);
            return;
          }
	  }
	  case 8:
		// Kind 8 drains through resetOnError, so an Error thrown by a task still leaves the
		// executor IDLE.
		resetOnError();
		break;
	  case 9:
		try
        {
	        ResolverContext resolverContext = (ResolverContext)this.target;
	        // The slot list is handed to the resolver together with the context's key.
	        resolverContext.resolver.resolve(resolverContext.key, (ArrayList)this.slot);
	    }
        catch (Exception exception)
        {
	        exception.getMessage();
	    }
	    break;
      }
	}

    @Override
    public String toString()
    {
        // Kinds 8 and 0 build their own text; every other kind uses Object.toString.
        switch (this.kind) {
          case 8:
          {
            Runnable localObject = (Runnable)this.slot;
            String str = NPStringFog.decode("");
            String concatRecipe;
            // When a task is running, slot holds it and the text shows that task; otherwise the
            // text shows the executor's current state.
            if (null != localObject) {
              concatRecipe = new StringBuilder(NPStringFog.decode("")).append(localObject).append(str).toString();
            } else {
              ExecutorState state = ((SerialExecutor)this.target).state;
              concatRecipe = new StringBuilder(NPStringFog.decode("")).append(state).append(str).toString();
            }
            return concatRecipe;
          }
          case 0:
          {
            ToStringBuilder localStringBuilder = new ToStringBuilder(TaskRunner.class.getSimpleName(), 20);
            FailureHandler localObject = (FailureHandler)this.target;
            // Links a new TaskRunnable entry holding the handler after the builder's current tail,
            // then moves the tail to that entry.
            TaskRunnable entry = new TaskRunnable(28);
            ((TaskRunnable)localStringBuilder.tail).next = entry;
            localStringBuilder.tail = entry;
            entry.value = localObject;
            return localStringBuilder.toString();
          }
        } 
        return super.toString();
    }

	private void resetOnError()
    {
        try
        {
            drainQueue();
            return;
        }
        catch (Error err)
        {
            // An Error escaping drainQueue would leave the state at RUNNING, which makes every
            // later drain return early. Setting IDLE under the tasks lock lets a later drain
            // start, and the Error is then rethrown.
            SerialExecutor executor = (SerialExecutor)this.target;
            synchronized (executor.tasks)
            {
                executor.state = ExecutorState.IDLE;
            }
            throw err;
        }
    }
}
