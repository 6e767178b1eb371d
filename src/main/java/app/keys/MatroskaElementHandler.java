package app.keys;

/** Holds a media image that backs an input frame. */
public final class MatroskaElementHandler {
    public final Object image;

    public MatroskaElementHandler(Object image) {
        this.image = image;
    }
}
