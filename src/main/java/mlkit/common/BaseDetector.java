package mlkit.common;

import app.image2.ImageFrame;

import java.util.List;

/** A shared detector: finds what it looks for in a frame. */
public abstract class BaseDetector extends RefCountedHolder {
    public abstract List process(ImageFrame frame) throws errors.DetectorException;
}
