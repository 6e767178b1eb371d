/*
 * Turns a ProcessingRequest holding a captured frame and its session into a ProcessedFrame. For
 * formats that ImageFormats accepts, it parses EXIF from the first plane's bytes. Unless the
 * rotation option quirk is present, it combines the session rotation with the EXIF orientation
 * into a matrix, maps the crop rectangle and the sensor matrix through it, and swaps width and
 * height when Transforms.isSwapped says so. Otherwise, or for other formats, the session's crop,
 * rotation and matrix pass through unchanged. The loader callbacks cast their loadable and then
 * either return the default error action or do nothing.
 */
package mlkit.common;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;

import app.util.ImageFormats;
import app.snapshot.SnapshotMetadata;
import camera.QuirkSettings;
import pool.Preconditions;
import render.surface.ProcessedFrame;
import task.CaptureSession;
import task.Diagnostics;
import task.ProcessingRequest;

import capture.CaptureError;
import capture.ClosableFrame;

import metadata.CaptureMetadata;
import metadata.EmptyCaptureMetadata;
import metadata.EventCollector;
import metadata.QuirkProcessor;

import exif.ExifTags;

import imaging.ExifData;
import imaging.Transforms;

import exif.ExifReader;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import ads.AdServiceConnection;

public final class ImageProcessor implements loader.LoaderCallback {
    public Object convert(Object modelInput) throws CaptureError {
        // Any input of another type fails here with ClassCastException.
        ProcessingRequest request = (ProcessingRequest) modelInput;
        ClosableFrame closableFrame = request.frame;
        CaptureSession captureSession = request.session;
        ExifData exifData = null;
        // For other formats exifData stays null and is passed into the result as null.
        if (ImageFormats.isSupportedFormat(closableFrame.getFormat())) {
            try {
                ExifTags tags = ExifData.TAGS;
                ByteBuffer buffer = closableFrame.getPlanes()[0].getBuffer();
                ((Buffer) buffer).rewind();
                byte[] bytes = new byte[buffer.capacity()];
                buffer.get(bytes);
                exifData = new ExifData(new ExifReader(new ByteArrayInputStream(bytes)));
                ((Buffer) closableFrame.getPlanes()[0].getBuffer()).rewind();
            } catch (IOException e) {
                // EXIF parse failures become CaptureError code 1, with the IOException as cause.
                throw new CaptureError(1, NPStringFog.decode(""), e);
            }
        }
        Diagnostics.INSTANCE.getClass();
        // When the quirk is present, the EXIF-based adjustment is skipped and the pass-through
        // path below is used.
        if (((ImageCaptureRotationOptionQuirk) QuirkSettings.INSTANCE.get(ImageCaptureRotationOptionQuirk.class)) != null) {
            QuirkProcessor defaultProcessor = EventCollector.DEFAULT_PROCESSOR;
        } else if (ImageFormats.isSupportedFormat(closableFrame.getFormat())) {
            // Cannot be null here: a supported format either parsed EXIF above or threw.
            Preconditions.checkNotNullWithMessage(exifData, NPStringFog.decode(""));
            Size size = new Size(closableFrame.getWidth(), closableFrame.getHeight());
            // The difference can be negative (for example 0 − 90 = −90). That is why the swap test
            // uses normalizeDegrees, while createMatrix receives the raw value.
            int normalizedRotation = captureSession.normalizedRotation - exifData.getOrientation();
            Size rotatedSize;
            if (Transforms.isSwapped(Transforms.normalizeDegrees(normalizedRotation))) {
                rotatedSize = new Size(size.getHeight(), size.getWidth());
            } else {
                rotatedSize = size;
            }
            Matrix createMatrix = Transforms.createMatrix(new RectF(0.0f, 0.0f, size.getWidth(), size.getHeight()), new RectF(0.0f, 0.0f, rotatedSize.getWidth(), rotatedSize.getHeight()), normalizedRotation, false);
            Rect cropRect = captureSession.cropRect;
            RectF rectF = new RectF(cropRect);
            // Rotation can leave left greater than right or top greater than bottom. sort fixes
            // that before rounding to an integer Rect.
            createMatrix.mapRect(rectF);
            rectF.sort();
            Rect rect = new Rect();
            rectF.round(rect);
            // The result records the EXIF orientation, not the computed rotation angle.
            int orientation = exifData.getOrientation();
            // A copy, so postConcat does not change the session's own sensor matrix.
            Matrix sensorMatrix = new Matrix(captureSession.sensorMatrix);
            sensorMatrix.postConcat(createMatrix);
            // Uses the snapshot's metadata when the image info carries it, and an empty metadata
            // object otherwise.
            CaptureMetadata metadata = closableFrame.getImageInfo() instanceof SnapshotMetadata ? ((SnapshotMetadata) closableFrame.getImageInfo()).metadata : new EmptyCaptureMetadata();
            closableFrame.getFormat();
            return new ProcessedFrame(closableFrame, exifData, closableFrame.getFormat(), rotatedSize, rect, orientation, sensorMatrix, metadata);
        }
        // Pass-through path: the session's crop, rotation and matrix are used as-is, and the size
        // is not rotated.
        Rect cropRect2 = captureSession.cropRect;
        int normalizedRotation2 = captureSession.normalizedRotation;
        Matrix sensorMatrix = captureSession.sensorMatrix;
        CaptureMetadata emptyCaptureMetadata = closableFrame.getImageInfo() instanceof SnapshotMetadata ? ((SnapshotMetadata) closableFrame.getImageInfo()).metadata : new EmptyCaptureMetadata();
        Size size2 = new Size(closableFrame.getWidth(), closableFrame.getHeight());
        if (ImageFormats.isSupportedFormat(closableFrame.getFormat())) {
            Preconditions.checkNotNullWithMessage(exifData, NPStringFog.decode(""));
        }
        return new ProcessedFrame(closableFrame, exifData, closableFrame.getFormat(), size2, cropRect2, normalizedRotation2, sensorMatrix, emptyCaptureMetadata);
    }

    @Override
    public loader.LoadErrorAction onLoadError(loader.Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
        AdServiceConnection connection = (AdServiceConnection) loadable;
        // The default action is returned whatever the error or error count.
        return loader.LoadErrorActions.DEFAULT;
    }


    @Override
    public void onLoadCompleted(loader.Loadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
        AdServiceConnection connection = (AdServiceConnection) loadable;
    }

    @Override
    public void onLoadCanceled(loader.Loadable loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
        AdServiceConnection connection = (AdServiceConnection) loadable;
    }

}
