package app.camera3;

/** The one instance that every {@link SdkInitializer} shares, made by the first. */
public final class MediaItem {
    public static MediaItem instance;
}
