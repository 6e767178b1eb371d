package util;

/** Plane counts of input frames, as logged. */
public enum PlaneCount {
    unknown, one, two, three, four
}
