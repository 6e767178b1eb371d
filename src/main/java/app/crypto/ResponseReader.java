package app.crypto;

import app.keyset.Parameters;
import util.bytes.ImmutableBytes;

/** A key: its parameters, its data, its output prefix and the id it requires, if any. */
public abstract class ResponseReader {
    public abstract Integer getIdRequirement();

    public abstract Parameters getParameters();

    public abstract ImmutableBytes getKeyData();

    public abstract AdIdInfo getOutputPrefix();
}
