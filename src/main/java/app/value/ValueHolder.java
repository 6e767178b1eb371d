package app.value;

/** A value set later by a task (TaskRunner's default kind). */
public final class ValueHolder {
    public volatile Object value;
}
