package util;

/** Pixel formats of input frames, as logged. */
public enum FrameFormat {
    unknownFormat, nv16, nv21, yv12, yuv420, other
}
