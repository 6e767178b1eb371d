package app.format;

import app.bindings.TaskRunnable;

/** Builds "Name{value, value}": the values are a chain of entries (TaskRunnable kind 28) from a head to a tail. */
public final class ToStringBuilder {
    public final String className;
    public final TaskRunnable head = new TaskRunnable(28);
    public Object tail = head;

    public ToStringBuilder(String className, int capacity) {
        this.className = className;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(className).append('{');
        String separator = "";
        for (TaskRunnable entry = head.next; entry != null; entry = entry.next) {
            builder.append(separator).append(entry.value);
            separator = ", ";
        }
        return builder.append('}').toString();
    }
}
