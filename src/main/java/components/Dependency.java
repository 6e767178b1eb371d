package components;

/** A component's need for another component's type. */
public final class Dependency {
    public final Class type;

    public Dependency(Class type) {
        this.type = type;
    }

    public static Dependency required(Class type) {
        return new Dependency(type);
    }
}
