/*
 * h creates the reader, g reads one frame with it and f drops it, so g throws a DetectorException
 * with code 14 when it is called before h or after f.
 */
package vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.detector.Detector;

import app.codec2.RequestSource;
import app.image2.ImageFrame;
import errors.DetectorException;
import vision.model.Barcode;
import vision.model.BarcodeSource;
import vision.options.DetectorOptions;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the detector model that Play services load for the legacy barcode scanner (a host that isn't rebuilt).
 * It reads the frame's barcodes with ZXing; a QR code whose finder patterns are found but whose data can't be read
 * (too small or damaged) is reported with its corners and an unknown format (0), as the model reports one it can't read.
 */
public final class LegacyScannerDelegate implements ScannerDelegate {
    public final Context context;
    public final DetectorOptions options;
    public final RequestSource logger;
    public MultiFormatReader reader;

    public LegacyScannerDelegate(Context context, DetectorOptions options, RequestSource logger) {
        this.context = context;
        this.options = options;
        this.logger = logger;
    }

    @Override
    public boolean h() {
        reader = new MultiFormatReader();
        return true;
    }

    @Override
    public List g(ImageFrame frame) throws DetectorException {
        if (reader == null) {
            throw new DetectorException("", 14);
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(luminance(frame)));
        List<Barcode> found = new ArrayList<>();
        try {
            Result result = reader.decodeWithState(image);
            int format = formatOf(result.getBarcodeFormat());
            if (options.formats == 0 || (options.formats & format) != 0) {
                found.add(new Barcode(new Found(format, typeOf(result), result.getText(), result.getResultPoints())));
            }
        } catch (NotFoundException e) {
            try {
                DetectorResult located = new Detector(image.getBlackMatrix()).detect();
                found.add(new Barcode(new Found(0, 0, null, located.getPoints())));
            } catch (ReaderException notLocated) {
                // no barcode in the frame
            }
        } catch (ReaderException e) {
            // a barcode that can't be read and isn't a QR code
        } finally {
            reader.reset();
        }
        return found;
    }

    @Override
    public void f() {
        reader = null;
    }

    static LuminanceSource luminance(ImageFrame frame) {
        if (frame.bitmap != null) {
            Bitmap bitmap = frame.bitmap;
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        }
        Image.Plane luma = frame.getPlanes2()[0];
        ByteBuffer buffer = luma.getBuffer();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        return new PlanarYUVLuminanceSource(data, luma.getRowStride(), frame.height, 0, 0, frame.width, frame.height, false);
    }

    /** The detector's format bit of a ZXing format; 0 for one it doesn't name. */
    static int formatOf(BarcodeFormat format) {
        switch (format) {
            case CODE_128: return 1;
            case CODE_39: return 2;
            case CODE_93: return 4;
            case CODABAR: return 8;
            case DATA_MATRIX: return 16;
            case EAN_13: return 32;
            case EAN_8: return 64;
            case ITF: return 128;
            case QR_CODE: return 256;
            case UPC_A: return 512;
            case UPC_E: return 1024;
            case PDF_417: return 2048;
            case AZTEC: return 4096;
            default: return 0;
        }
    }

    /** The detector's value type of a read barcode's content. */
    static int typeOf(Result result) {
        switch (ResultParser.parseResult(result).getType()) {
            case ADDRESSBOOK: return 1;
            case EMAIL_ADDRESS: return 2;
            case ISBN: return 3;
            case TEL: return 4;
            case PRODUCT: return 5;
            case SMS: return 6;
            case URI: return 8;
            case WIFI: return 9;
            case GEO: return 10;
            case CALENDAR: return 11;
            default: return 7;
        }
    }

    /** One barcode as the model reports it. */
    static final class Found implements BarcodeSource {
        final int format;
        final int valueType;
        final String rawValue;
        final Point[] corners;

        Found(int format, int valueType, String rawValue, ResultPoint[] points) {
            this.format = format;
            this.valueType = valueType;
            this.rawValue = rawValue;
            this.corners = new Point[points.length];
            for (int i = 0; i < points.length; i++) {
                corners[i] = new Point(Math.round(points[i].getX()), Math.round(points[i].getY()));
            }
        }

        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public int getValueType() {
            return valueType;
        }

        @Override
        public String getRawValue() {
            return rawValue;
        }

        @Override
        public Rect getBoundingBox() {
            Rect box = new Rect(corners[0].x, corners[0].y, corners[0].x, corners[0].y);
            for (Point corner : corners) {
                box.union(corner.x, corner.y);
            }
            return box;
        }

        @Override
        public Point[] getCornerPoints() {
            return corners;
        }
    }
}
