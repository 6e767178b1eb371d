package stats;

/** The category of a written record, stored as its code. */
public final class RecordCategory {
    public final int reason;

    public RecordCategory(int reason) {
        this.reason = reason;
    }
}
