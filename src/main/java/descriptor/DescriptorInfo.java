package descriptor;

/** A linked book: its name and, for an external book, the names of its sheets (null for this book). */
public final class DescriptorInfo {
    private final String name;
    public final String[] names;

    public DescriptorInfo(String name, String[] names) {
        this.name = name;
        this.names = names;
    }

    public String name() {
        return name;
    }
}
