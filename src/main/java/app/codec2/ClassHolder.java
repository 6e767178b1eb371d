package app.codec2;

/** Holds the name of the class that a logger is kept for. */
public final class ClassHolder {
    public final String className;

    public ClassHolder(Class<?> owner) {
        this.className = owner.getName();
    }
}
