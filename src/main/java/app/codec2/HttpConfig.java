package app.codec2;

/** The configuration part of a detector log event. */
public final class HttpConfig {
    public final FiveFieldMessage message;

    public HttpConfig(FiveFieldMessage message) {
        this.message = message;
    }
}
