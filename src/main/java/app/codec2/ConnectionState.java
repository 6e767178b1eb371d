package app.codec2;

/** The value of a failed future: its error. */
public final class ConnectionState {
    public final Throwable error;

    public ConnectionState(Throwable error) {
        this.error = error;
    }
}
