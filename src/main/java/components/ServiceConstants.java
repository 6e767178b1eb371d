package components;

/** Keys under which the runtime looks up components. */
public final class ServiceConstants {
    /** The key of all components that provide [type]. */
    public static Object forType(Class type) {
        return type;
    }
}
