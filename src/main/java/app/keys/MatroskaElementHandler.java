package app.keys;

/** Holds a media image that backs an input frame; the camera components read the value held as their {@code instance}. */
public final class MatroskaElementHandler {
    public final Object image;
    public final Object instance;

    public MatroskaElementHandler(Object image) {
        this.image = image;
        this.instance = image;
    }
}
