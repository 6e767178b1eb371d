/*
 * Wraps one image for processing, either a camera Image held through a wrapper or a Bitmap,
 * together with its width, height, rotation in degrees and a format code. The Image constructor
 * records format 35, while the Bitmap constructor and composite() record -1. composite() decodes a
 * Bitmap from a content Uri, straightens it by its EXIF orientation, builds a frame with rotation
 * 0 and reports a telemetry event through recordEvent(). recordEvent() looks up a shared session
 * under the ReportBuilder class lock, sends at most one event per key every 30 seconds, and runs
 * the send on an executor.
 */
package app.image2;

import app.util.ActionRunnable;
import app.util.AppSession;
import app.util.ValueCache;
import util.ActionPayload;
import util.EventKey;
import util.FrameEvent;
import util.FrameEventBuilder;
import util.FrameFormat;
import util.PlaneCount;
import app.util.ReportBuilder;
import app.camera3.ImmutableValue;
import app.camera3.ValueBuilder;

import app.keys.MatroskaElementHandler;

import app.http.TaskImpl;

import mlkit.common.TaskExecutor;

import imaging.ImageUtils;

import model.LocaleTag;

import app.bindings.Preconditions;
import app.bindings.PropertyCache;

import telemetry.TelemetryEvent;

import exif.ExifReader;

import com.quaronia.eqnqt.np.NPStringFog;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class ImageFrame {

  /**
   * Set only by the Image constructor and left null for bitmap frames, which is why close() and
   * getPlanes2() check it for null.
   */
  public volatile MatroskaElementHandler imageWrapper;

  public volatile Bitmap bitmap;

  public final int width;

  public final int height;

  public final int rotation;

  public final int format;

  /** The side of the sensor the frame was taken on: its rotation. */
  public final Sensor sensor = new Sensor();

  public final class Sensor {
    /**
     * Reads the enclosing frame's rotation, so it always matches the value checked at
     * construction.
     */
    public int rotation() {
      return rotation;
    }
  }

  /** Closes the camera image behind the frame, if it has one. */
  public void close() {
    MatroskaElementHandler wrapper = imageWrapper;
    // Bitmap-backed frames and images that are not AutoCloseable are left alone, so close() can be
    // called on any frame.
    if (wrapper != null && wrapper.image instanceof AutoCloseable) {
      try {
        ((AutoCloseable) wrapper.image).close();
      } catch (Exception ignored) {
        // a closed image stays closed
      }
    }
  }

  public ImageFrame(Image bufferImage, int width, int height, int rotationDegrees) {
    this.imageWrapper = new MatroskaElementHandler(bufferImage);
    this.width = width;
    this.height = height;
    validateRotation(rotationDegrees);
    this.rotation = rotationDegrees;
    // android.graphics.ImageFormat.YUV_420_888
    this.format = 35;
  }

  /**
   * Width and height come from the bitmap, so a bitmap already turned by composite() reports its
   * turned size.
   */
  public ImageFrame(Bitmap bitmap, int rotationDegrees) {
    Preconditions.checkNotNull(bitmap);
    this.bitmap = bitmap;
    this.width = bitmap.getWidth();
    this.height = bitmap.getHeight();
    validateRotation(rotationDegrees);
    this.rotation = rotationDegrees;
    // backed by a bitmap, no image format
    this.format = -1;
  }

  public static ImageFrame composite(Context context, Uri uri) throws IOException {
      Preconditions.checkNotNullWithMessage(context, NPStringFog.decode(""));
      Preconditions.checkNotNullWithMessage(uri, NPStringFog.decode(""));
      // The start time is passed to recordEvent(), which reports how long decoding and rotation
      // took.
      long startUptimeMs = SystemClock.elapsedRealtime();
      ContentResolver contentResolver = context.getContentResolver();
      String tag = NPStringFog.decode("");
      LocaleTag logger = ImageUtils.logger;
      Bitmap bitmap;
      try {
          bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
          if (bitmap == null) {
              throw new IOException(NPStringFog.decode(""));
          }
          int orientation = 0;
          // EXIF is read only for the two schemes compared here; any other Uri keeps orientation 0
          // and gets no transform.
          if (NPStringFog.decode("").equals(uri.getScheme()) || NPStringFog.decode("").equals(uri.getScheme())) {
              ExifReader exif = null;
              try (InputStream inputStream = contentResolver.openInputStream(uri)) {
                  if (inputStream != null) {
                      exif = new ExifReader(inputStream);
                  }
              } catch (IOException ioException) {
                  // A stream that cannot be read for EXIF is logged and treated as orientation 0,
                  // so the image still loads without rotation.
                  logger.log(tag, NPStringFog.decode("") + uri, ioException);
              }
              if (exif != null) {
                  orientation = exif.getAttributeInt(1, NPStringFog.decode(""));
              }
          }
          Matrix matrix = null;
          // EXIF orientation values
          switch (orientation) {
              case 2: {
                  matrix = new Matrix();
                  matrix.postScale(-1, 1);
                  break;
              }
              case 3: {
                  matrix = new Matrix();
                  matrix.postRotate(180);
                  break;
              }
              case 4: {
                  matrix = new Matrix();
                  matrix.postScale(1, -1);
                  break;
              }
              case 5: {
                  matrix = new Matrix();
                  matrix.postRotate(90);
                  matrix.postScale(-1, 1);
                  break;
              }
              case 6: {
                  matrix = new Matrix();
                  matrix.postRotate(90);
                  break;
              }
              case 7: {
                  matrix = new Matrix();
                  matrix.postRotate(-90);
                  matrix.postScale(-1, 1);
                  break;
              }
              case 8: {
                  matrix = new Matrix();
                  matrix.postRotate(-90);
                  break;
              }
              default: {
                  // Do nothing
              }
          }
          if (matrix != null) {
              int width = bitmap.getWidth();
              int height = bitmap.getHeight();
              Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
              // createBitmap can return the same bitmap, so the source is recycled only when a new
              // one was made; recycling the returned bitmap would leave the frame with an unusable
              // image.
              if (bitmap != rotated) {
                  bitmap.recycle();
                  bitmap = rotated;
              }
          }
      } catch (FileNotFoundException foe) {
          logger.log(tag, NPStringFog.decode("") + uri, foe);
          throw foe;
      }
      // Rotation is 0 because the pixels themselves have already been turned upright.
      ImageFrame imageFrame = new ImageFrame(bitmap, /* rotationDegrees= */ 0);
      // Reports format -1 and plane count 4, which map to unknownFormat and four in recordEvent().
      recordEvent(
              -1,
              4,
              startUptimeMs,
              bitmap.getHeight(),
              bitmap.getWidth(),
              bitmap.getAllocationByteCount(),
              0 /* rotation */);
      return imageFrame;
  }

  /**
   * Any other value, such as 45 or -90, fails the checkArgument call.
   */
  public static void validateRotation(int rotationDegrees) {
    Preconditions.checkArgument(
        rotationDegrees == 0
            || rotationDegrees == 90
            || rotationDegrees == 180
            || rotationDegrees == 270,
        NPStringFog.decode(""));
  }

  public static void recordEvent(
          final int imageFormat,
          final int planeCount,
          final long startTimeMs,
          final int height,
          final int width,
          final int byteCount,
          final int rotation) {
    Class<ReportBuilder> lock = ReportBuilder.class;
    AppSession appSession;
    // The session is fetched from a cache shared by every caller, which is created on first use
    // under the same class lock.
    synchronized (lock) {
      ValueBuilder requestBuilder = new ValueBuilder();
      requestBuilder.name = NPStringFog.decode("");
      requestBuilder.flag = true;
      byte flags = (byte) (requestBuilder.initBits | 1);
      requestBuilder.count = 1;
      requestBuilder.initBits = (byte) (flags | 2);
      ImmutableValue request = requestBuilder.build();
      synchronized (lock) {
        if (ReportBuilder.sessionCache == null) {
          ReportBuilder.sessionCache = new ValueCache(0);
        }
        appSession = (AppSession) ReportBuilder.sessionCache.get(request);
      }
    }
    final long durationMs = SystemClock.elapsedRealtime() - startTimeMs;
    EventKey eventKey = EventKey.IMAGE_CREATION;
    TaskImpl versionTask = appSession.primaryHolder;
    long now = SystemClock.elapsedRealtime();
    HashMap lastLogTimes = appSession.cache;
    // log this event at most once every 30 seconds
    if (lastLogTimes.get(eventKey) != null && now - (Long) lastLogTimes.get(eventKey) <= TimeUnit.SECONDS.toMillis(30L)) {
      return;
    }
    // The time is stored before the event is built, so a failure later in this method still counts
    // as a send for throttling.
    lastLogTimes.put(eventKey, now);
    FrameEventBuilder eventBuilder = new FrameEventBuilder();
    FrameFormat eventImageFormat;
    // Values not listed map to other; -1, the bitmap marker, maps to unknownFormat.
    switch (imageFormat) {
      case 16:
        eventImageFormat = FrameFormat.nv16;
        break;
      case 842094169:
        eventImageFormat = FrameFormat.yv12;
        break;
      case 17:
        eventImageFormat = FrameFormat.nv21;
        break;
      case 35:
        eventImageFormat = FrameFormat.yuv420;
        break;
      case -1:
        eventImageFormat = FrameFormat.unknownFormat;
        break;
      default:
        eventImageFormat = FrameFormat.other;
        break;
    }
    eventBuilder.format = eventImageFormat;
    PlaneCount eventPlaneCount;
    switch (planeCount) {
      case 1: eventPlaneCount = PlaneCount.one; break;
      case 2: eventPlaneCount = PlaneCount.two; break;
      case 3: eventPlaneCount = PlaneCount.three; break;
      case 4: eventPlaneCount = PlaneCount.four; break;
      default: eventPlaneCount = PlaneCount.unknown; break;
    }
    eventBuilder.planeCount = eventPlaneCount;
    // The masks clear the sign bit, so a negative value becomes a large positive one: -5 becomes
    // 2147483643.
    eventBuilder.byteCount = byteCount & 0x7fffffff;
    eventBuilder.height = height & 0x7fffffff;
    eventBuilder.width = width & 0x7fffffff;
    eventBuilder.durationMs = durationMs & 0x7fffffffffffffffL;
    eventBuilder.rotation = rotation & 0x7fffffff;
    FrameEvent frameEvent = new FrameEvent(eventBuilder);
    ActionPayload payload = new ActionPayload();
    payload.frameEvent = frameEvent;
    TelemetryEvent holder = new TelemetryEvent(payload, 0);
    // Uses the version from the session task if it succeeded, otherwise one loaded from properties
    // by the session key.
    String version = versionTask.isSuccessful() ? (String) versionTask.getResult() : PropertyCache.instance.loadProperty(appSession.key);
    TaskExecutor.INSTANCE.execute(new ActionRunnable(appSession, holder, eventKey, version, 0));
  }

  public final Image.Plane[] getPlanes2() {
    // Returns null for bitmap-backed frames.
    return imageWrapper == null ? null : ((Image) imageWrapper.image).getPlanes();
  }
}
