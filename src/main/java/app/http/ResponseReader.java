package app.http;

/** A source of cancellation: its {@link #token} tells whether {@link #cancel} was called. */
public final class ResponseReader {
    public final Token token = new Token();

    public final void cancel() {
        token.cancelled = true;
    }

    /** Whether cancellation was asked for. */
    public static final class Token {
        public volatile boolean cancelled;

        public final boolean isCancellationRequested() {
            return cancelled;
        }
    }
}
