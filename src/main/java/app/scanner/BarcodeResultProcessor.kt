/*
 * Acts as a function whose tag selects one of two callbacks, with the four constructor slots
 * holding values that each branch casts to its own types. Tag 0 filters scanned codes by duplicate
 * suppression and by the scan region, maps them, and then either calls info.callback directly or
 * launches DeliverResultsTask. Every other tag settles a render task's sink from the Throwable
 * argument, or re-enqueues the frame on capture error code 3. In the tag-0 branch, the frame is
 * closed on each early return and on the direct callback.
 */
package app.scanner

import android.graphics.Bitmap
import android.graphics.Rect
import app.cache2.RenderFrame
import app.cache2.RenderPipeline
import app.cache2.RenderTask
import app.cache2.RetryEnqueueLambda
import app.codec2.BarcodeMapper
import app.dispatch2.LoadEventInfo
import app.image2.InputFrame
import capture.CaptureError
import app.image2.ImageFrame
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import model.ScannedCode
import options.ResponseMode
import scheduling.SchedulerHolder
import tasks.DeferredSink
import tasks.DispatcherHolder
import tasks.Request
import tasks.ResultSink
import tasks.ScopeFactory
import tasks.TaskLauncher

class BarcodeResultProcessor(
    @JvmField val tag: Int,
    @JvmField val title: Any?,
    @JvmField val body: Any?,
    @JvmField val newDurations: Any?,
    @JvmField val key: Any?,
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    public override fun invoke(outputLogLevels: Any?): Any {
        when (tag) {
            0 -> {
                val info = title as ResponseInfo
                val imgFrame = body as ImageFrame
                val previewH = imgFrame.height
                val previewW = imgFrame.width
                val inputFrame = newDurations as InputFrame
                val imgH = inputFrame.height
                val imgW = inputFrame.width
                val bitmapRef = key as Ref.ObjectRef<Bitmap?>
                val outputs = outputLogLevels as List<ScannedCode>
                // The sorted code texts are compared with the last list sent, so the same codes in
                // a different order count as equal. Example: ["b","a"] sorts to ["a","b"], which
                // matches a lastValues of ["a","b"], so the frame is closed and nothing is sent.
                if (info.mode == ResponseMode.NO_DUPLICATES) {
                    // Codes whose text is null are left out of the comparison.
                    val currentValues = outputs.mapNotNull { it.result.text() }
                    val uniqueValues = currentValues.sorted()
                    if (uniqueValues == info.lastValues) {
                        imgFrame.close()
                        return Unit
                    }
                    // An empty scan does not clear lastValues, so the same codes returning after
                    // blank frames are still held back.
                    if (uniqueValues.isNotEmpty()) {
                        info.lastValues = uniqueValues
                    }
                }
                val codes = ArrayList<Any?>()
                outer@ for (out in outputs) {
                    val roi = info.roi
                    // Without a scan window, every code is kept, including codes without corners.
                    if (roi == null) {
                        codes.add(BarcodeMapper.toMap(out))
                        continue
                    }
                    val pointArray = out.corners
                    if (pointArray == null) continue
                    // Keep only codes whose corners all lie inside the scan window.
                    try {
                        val degrees = imgFrame.sensor.rotation()
                        // The roi fractions are scaled by the preview size, with width and height
                        // swapped at 90 or 270 degrees. Example: a 640x480 preview at 90 degrees
                        // with roi [0.1, 0.2, 0.9, 0.8] gives Rect(48, 128, 432, 512).
                        val roiW = if (degrees % 180 == 0) previewW else previewH
                        val roiH = if (degrees % 180 == 0) previewH else previewW
                        val roiL = ((roi[0] as Number).toFloat() * roiW).roundToInt()
                        val roiT = ((roi[1] as Number).toFloat() * roiH).roundToInt()
                        val roiR = ((roi[2] as Number).toFloat() * roiW).roundToInt()
                        val roiB = ((roi[3] as Number).toFloat() * roiH).roundToInt()
                        val rect = Rect(roiL, roiT, roiR, roiB)
                        if (!pointArray.all { rect.contains(it.x, it.y) }) {
                            continue@outer
                        }
                    } catch (ignored: IllegalArgumentException) {
                        continue@outer
                    }
                    codes.add(BarcodeMapper.toMap(out))
                }
                // When every code has been filtered out, the frame is closed and no callback is
                // made.
                if (codes.isEmpty()) {
                    imgFrame.close()
                    return Unit
                }

                val source = info.cameraHost
                val dataKeyInfo = source?.info() as LoadEventInfo?
                val degrees = dataKeyInfo?.degrees() ?: 0

                // On the direct path, the bitmap held in the ref is recycled and the frame closed
                // right after the callback. Otherwise DeliverResultsTask is launched on a scope
                // from the scheduler dispatcher and is given the ref and the frame.
                if (!info.sendOnce) {
                    info.callback(codes, null, if (degrees % 180 == 0) imgW else imgH, if (degrees % 180 == 0) imgH else imgW)
                    bitmapRef.element?.recycle()
                    imgFrame.close()
                } else {
                    val defaultDispatcher = DispatcherHolder.defaultDispatcher
                    TaskLauncher.launch(
                        ScopeFactory.create(SchedulerHolder.dispatcher),
                        null,
                        null,
                        DeliverResultsTask(bitmapRef, imgFrame, info, codes, null),
                        3,
                    )
                }
                return Unit
            }
            else -> {
                val pipeline = title as RenderPipeline
                val request = body as Request
                val task = newDurations as RenderTask
                val frame = key as RenderFrame
                val assetList = outputLogLevels as Throwable?
                if (assetList is CaptureError && assetList.code == 3) {
                    TaskLauncher.launch(pipeline.runner.scope, null, null, RetryEnqueueLambda(pipeline, frame, task), 3)
                } else {
                    val callback = task.sink
                    // A CancellationException cancels the sink, any other throwable completes it
                    // exceptionally, and null completes it with the request's completed value.
                    if (assetList != null) {
                        if (assetList is CancellationException) {
                            (callback as ResultSink).cancel(assetList)
                        } else {
                            (callback as DeferredSink).completeExceptionally(assetList)
                        }
                    } else {
                        val value = request.completedValue()
                        (callback as DeferredSink).complete(value)
                    }
                }
                return Unit
            }
        }
    }
}
