package vision.barcode;

import app.image2.ImageFrame;
import errors.DetectorException;

import java.util.List;

/** The detector model behind a barcode detector: h() loads it (true when loaded), g() detects in a frame, f() releases it. */
public interface ScannerDelegate {
    boolean h() throws DetectorException;

    List g(ImageFrame frame) throws DetectorException;

    void f();
}
