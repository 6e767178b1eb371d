package app.codec2;

/** The detector options part of a detector log event. */
public final class FiveFieldMessage {
    public Object options;
}
