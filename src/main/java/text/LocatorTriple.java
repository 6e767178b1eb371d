package text;

import model.LocaleTag;

/** A reference to the sheets {@code name} to {@code endName} of the book {@code qualifier}. */
public final class LocatorTriple extends LocaleTag {
    public final String endName;

    public LocatorTriple(String qualifier, String name, String endName) {
        super(qualifier, name, 0, false);
        this.endName = endName;
    }
}
