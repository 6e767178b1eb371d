package app.codec2;

/** The value of a cancelled future: whether its task was to be interrupted. */
public final class ResultListener {
    public final boolean wasInterrupted;

    public ResultListener(boolean wasInterrupted) {
        this.wasInterrupted = wasInterrupted;
    }
}
