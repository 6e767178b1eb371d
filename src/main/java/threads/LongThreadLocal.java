package threads;

/** A number per thread, 0 until set. */
public final class LongThreadLocal extends ThreadLocal<Long> {
    public final int kind;

    public LongThreadLocal(int kind) {
        this.kind = kind;
    }

    @Override
    protected Long initialValue() {
        return 0L;
    }
}
