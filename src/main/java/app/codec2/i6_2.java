package app.codec2;

/** The timing part of a detection log record: duration, outcome, whether first run, and two flags. */
public final class i6_2 {
    public final long durationMs;
    public final u6_2 outcome;
    public final boolean firstRun;
    public final Boolean d;
    public final Boolean e;

    public i6_2(h6_2 builder) {
        this.durationMs = builder.a;
        this.outcome = builder.b;
        this.firstRun = builder.c;
        this.d = builder.d;
        this.e = builder.e;
    }
}
