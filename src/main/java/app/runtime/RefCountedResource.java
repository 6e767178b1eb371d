/*
 * Ties a reference-counted detector to a lifecycle owner: construction takes a reference and
 * submits the detector on the given executor with a cancellation token, logging submit failures
 * through ComponentFactory.INSTANCE. close, called directly or on ON_DESTROY, runs at most once,
 * cancels that token and queues a release task on the detector's queue.
 */
package app.runtime;

import app.codec2.TaskRunner;
import app.http.ResponseReader;
import app.http.TaskCompletionSource;
import mlkit.common.BaseDetector;
import mlkit.common.RefCountedHolder;
import vision.barcode.ImageDetector;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quaronia.eqnqt.np.NPStringFog;

import model.LocaleTag;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class which keep track of release and cancellation of reference-counted resources.
 */
public abstract class RefCountedResource implements Closeable, LifecycleObserver {
    public RefCountedResource(ImageDetector detector, Executor executor) {
        refCounter = detector;
        cancellation = new ResponseReader();
        this.executor = executor;
        // The count is raised before submitting, so close can require it to be positive.
        detector.refCount.incrementAndGet();
        detector
                .submit(executor, NetUtils.INSTANCE, cancellation.token)
                .addOnFailureListener(ComponentFactory.INSTANCE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public synchronized void close() {
        if (!closed.getAndSet(true)) {
            cancellation.cancel();
            final RefCountedHolder detector = refCounter;
            final Executor exec = executor;
            int refCount = detector.refCount.get();
            // The closed flag is already set, so if this throws, later close calls do nothing.
            if (refCount <= 0) throw new IllegalStateException();
            final TaskCompletionSource task = new TaskCompletionSource();
            // The release task gets the detector and a fresh completion source and runs through
            // the detector's queue on the same executor.
            final TaskRunner release = new TaskRunner(4, detector, task);
            detector.queue.execute(release, exec);
        }
    }

    public final Executor executor;
    public final BaseDetector refCounter;
    public final ResponseReader cancellation;
    public final AtomicBoolean closed = new AtomicBoolean(false);

    public static final LocaleTag TAG = new LocaleTag(
            NPStringFog.decode(""),
            "", 4);
}
