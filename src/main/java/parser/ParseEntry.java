package parser;

import descriptor.DescriptorInfo;

/** A book linked from the link table. */
public final class ParseEntry {
    public final DescriptorInfo descriptor;

    public ParseEntry(DescriptorInfo descriptor) {
        this.descriptor = descriptor;
    }
}
