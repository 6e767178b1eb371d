package descriptor;

/** A sheet of a book, by name. */
public final class ItemEntry {
    public final String name;

    public ItemEntry(String name) {
        this.name = name;
    }
}
