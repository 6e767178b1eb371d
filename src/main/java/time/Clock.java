package time;

/** A clock of milliseconds. */
public interface Clock extends TimeSource {
}
