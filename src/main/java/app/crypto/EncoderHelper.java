package app.crypto;

/** The output-prefix variants of a key: the key's id after a marker byte, or none. */
public final class EncoderHelper {
    public static final EncoderHelper WITH_ID_PREFIX = new EncoderHelper();
    public static final EncoderHelper NO_PREFIX = new EncoderHelper();

    private EncoderHelper() {
    }
}
