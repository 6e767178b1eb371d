package app.keyset;

/** The parameters of a key: what kind of key it is, without its material. */
public abstract class Parameters {
}
