package app.codec2;

/** The log level of the media session calls. */
public final class Logger2 {
    public static final int level = 0;

    private Logger2() {
    }
}
