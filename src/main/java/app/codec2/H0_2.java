package app.codec2;

/** A detection statistics record: outcome, whether first run, options, format and value-type counts. */
public final class H0_2 {
    public final u6_2 outcome;
    public final boolean firstRun;
    public final Object options;
    public final Object formats;
    public final Object valueTypes;

    public H0_2(G0_2 builder) {
        this.outcome = builder.a;
        this.firstRun = builder.b;
        this.options = builder.c;
        this.formats = builder.d;
        this.valueTypes = builder.e;
    }
}
