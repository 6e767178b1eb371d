/*
 * Holds an output surface and two 4x4 GL matrices built from transform parameters, and hands
 * frames to a consumer through an executor. applyTransform composes rotation, mirroring and a
 * normalized crop, then applies the inverse of an overlay's rotation and mirroring. Frame delivery
 * shares lock with attachOutput and close. A frame that arrives before a consumer is attached is
 * kept as pending and sent by attachOutput, and after close nothing more is posted.
 */
package render.surface;

import app.core.TaskDispatcher;
import app.dispatch2.CameraObserverHost;
import app.dispatch3.TaskRunnable;
import app.scheduler.HandlerExecutor;

import camera.TransformParams;
import camera.ViewportInfo;

import concurrent.FutureAdapter;

import future.CompletionCallback;
import future.FrameProvider;

import image.ImagePipeline;

import pool.Preconditions;
import app.function.ValueConsumer;

import util.LogUtils;
import util.MatrixUtils;

import android.graphics.RectF;
import android.opengl.Matrix;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

public final class SurfaceTransform implements Closeable {

    /**
     * 最终输出的 surface
     */
    public final Surface surface;
    public final int width;
    public final Size size;

    /**
     * 变换矩阵
     */
    public final float[] videoMatrix = new float[16];
    public final float[] overlayMatrix = new float[16];

    /**
     * 线程同步锁
     */
    public final Object lock = new Object();

    /**
     * 回调所用的执行器
     */
    public Executor executor;
    public ValueConsumer callback;

    /**
     * 有待发送的回调时为 true
     */
    public boolean pending = false;

    public final FrameProvider frameProvider;

    public boolean released = false;
    public CompletionCallback completion;


    public SurfaceTransform(Surface surface, int width, Size size, ViewportInfo info, TransformParams transform) {
        this.surface = surface;
        this.width = width;
        this.size = size;

        applyTransform(videoMatrix, new float[16], info);
        applyTransform(overlayMatrix, new float[16], transform);

        frameProvider = FutureAdapter.getFuture(new TaskDispatcher(this, 20));
    }

    /**
     * Writes the result into matrix and uses extra as scratch for the overlay matrix; with null
     * params, matrix is left as identity and extra is untouched.
     */
    public static void applyTransform(float[] matrix, float[] extra, TransformParams params) {

        Matrix.setIdentityM(matrix, 0);

        // 未传入变换参数
        if (params == null) {
            return;
        }

        MatrixUtils.clearRotation(matrix);
        MatrixUtils.rotate(matrix, params.getRotation());

        if (params.isMirrored()) {
            // Translating by 1 and then scaling x by -1 maps x to 1 - x, a horizontal flip inside
            // the unit square.
            Matrix.translateM(matrix, 0, 1, 0, 0);
            Matrix.scaleM(matrix, 0, -1, 1, 1);
        }

        Size videoSize = params.getSize();
        Size outputSize = ImagePipeline.computeRotatedSize(params.getRotation(), videoSize);
        
        android.graphics.Matrix transformMatrix = ImagePipeline.computeMatrix(
                ImagePipeline.copySize(params.getSize()),
                ImagePipeline.copySize(outputSize),
                params.getRotation(),
                params.isMirrored()
        );

        RectF cropRect = new RectF(params.getCropRect());
        transformMatrix.mapRect(cropRect);

        float x = cropRect.left / outputSize.getWidth();
        // Crop edges become fractions of the rotated output, with y measured from the bottom:
        // output height 100, crop top 10 and height 50 give y = 0.4.
        float y = (outputSize.getHeight() - cropRect.height() - cropRect.top) / outputSize.getHeight();

        float width = cropRect.width() / outputSize.getWidth();
        float height = cropRect.height() / outputSize.getHeight();

        // Translating and then scaling maps the unit square onto the crop, e.g. x 0.1 and width
        // 0.5 cover 0.1 to 0.6.
        Matrix.translateM(matrix, 0, x, y, 0);
        Matrix.scaleM(matrix, 0, width, height, 1);


        CameraObserverHost overlay = params.getOverlay();
        Matrix.setIdentityM(extra, 0);
        MatrixUtils.clearRotation(extra);

        if (overlay != null) {
            boolean ready = overlay.isReady();
            Preconditions.checkArgument(NPStringFog.decode(""), ready);
            MatrixUtils.rotate(extra, overlay.getRotationInfo().getRotation());

            if (overlay.isMirrored()) {
                Matrix.translateM(extra, 0, 1, 0, 0);
                Matrix.scaleM(extra, 0, -1, 1, 1);
            }
        }

        // matrix ends as inverse(extra) times matrix, so the inverted overlay transform is applied
        // last.
        Matrix.invertM(extra, 0, extra, 0);

        // 相乘
        float[] product = new float[16];
        Matrix.multiplyMM(
                product, 0,

                /* LHS = */
                extra, 0,

                /* RHS = */
                matrix, 0
        );
        // The product goes through its own array because the result of multiplyMM must not overlap
        // its inputs.
        System.arraycopy(product, 0, matrix, 0, 16);
    }

    /**
     * 设置监听器
     */
    public Surface attachOutput(HandlerExecutor executor, ValueConsumer callback) {

        boolean deliver = false;

        synchronized (lock) {
            this.executor = executor;
            this.callback = callback;

            // 如有待发送的回调，则发送
            if (this.pending) {
                deliver = true;
            }
        }

        // A frame that arrived before any consumer was attached is sent now, outside the lock.
        if (deliver) {
            deliverFrame();
        }

        return surface;
    }

    public void deliverFrame() {
        Executor executor = null;

        AtomicReference<ValueConsumer> reference = new AtomicReference<>();

        synchronized (lock) {

            // With no consumer, the frame is only marked pending. Otherwise the callback is
            // captured and pending is cleared in one locked step, so a pending frame is sent once.
            // Once released, nothing is captured and nothing is posted.
            if (this.executor == null || this.callback == null) {
                this.pending = true;
            } else if (!released) {
                // 确保只发送一次回调
                reference.set(this.callback);

                executor = this.executor;
                this.pending = false;
            }
        }

        if (executor != null) {
            try {
                executor.execute(new TaskRunnable(9, this, reference));
            } catch (RejectedExecutionException exception) {
                String tag = NPStringFog.decode("");
                String message = NPStringFog.decode("");
                // A rejected post is only logged at debug level; pending was already cleared, so
                // that frame is not retried.
                if (LogUtils.isLoggable(3, tag)) {
                    Log.d(tag, message, exception);
                }
            }
        }
    }

    @Override
    public void close() {
        // Setting released stops later deliverFrame calls from posting; completion must be set by
        // now, since it is completed here with null.
        synchronized (lock) {
            if (!released) {
                released = true;
            }
        }

        completion.complete(null);
    }
}
