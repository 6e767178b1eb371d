package inject;

/** Supplies a value. */
public interface BaseTask extends Provider {
}
