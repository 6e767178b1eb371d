/*
 * Adapts an Android Handler to ScheduledExecutorService. execute posts tasks to the handler's
 * queue, and a one-shot schedule posts a ScheduledFutureTask at an absolute uptime. A Runnable is
 * wrapped into a callable so both schedule forms share one path. The shutdown methods,
 * awaitTermination and fixed-rate or fixed-delay scheduling throw UnsupportedOperationException,
 * and isShutdown and isTerminated always return false.
 */
package app.scheduler;

import app.common.Initializer;
import app.future.FailedFuture;
import app.util.RunnableCallable;

import android.os.Handler;
import android.os.SystemClock;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class HandlerExecutor extends AbstractExecutorService implements ScheduledExecutorService, AutoCloseable {

    /**
     * Every task runs on the thread of this handler's looper.
     */
    public final Handler handler;

    static {
        new Initializer(5);
    }

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        // Handler.post returns false when the message can't be enqueued, for example when the
        // looper is quitting. That case is reported as RejectedExecutionException.
        if (!handler.post(command))
            throw new RejectedExecutionException(handler + NPStringFog.decode(""));
    }

    @Override
    public void shutdown() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + NPStringFog.decode(""));
    }

    @Override
    public List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException(getClass().getSimpleName() + NPStringFog.decode(""));
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + NPStringFog.decode(""));
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return schedule(new RunnableCallable(command, 1), delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        long now = SystemClock.uptimeMillis();
        // The delay is converted to milliseconds and added to SystemClock.uptimeMillis, the clock
        // that postAtTime uses. For example, 2 seconds at uptime 10000 gives 12000;
        // sub-millisecond delays truncate to 0.
        long time = now + TimeUnit.MILLISECONDS.convert(delay, unit);

        ScheduledFutureTask task = new ScheduledFutureTask(handler, time, callable);
        if (handler.postAtTime(task, time))
            return task;

        // When the post is refused, the exception is carried in a FailedFuture and returned
        // instead of being thrown.
        RejectedExecutionException e = new RejectedExecutionException(handler + NPStringFog.decode(""));
        return new FailedFuture(e, 1);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + NPStringFog.decode(""));
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + NPStringFog.decode(""));
    }

    @Override
    public void close() {
        if ((Object) this != ForkJoinPool.commonPool()) {
            // shutdown() always throws, so the following line is never reached
            shutdown();
            throw null;
        }
    }
}
