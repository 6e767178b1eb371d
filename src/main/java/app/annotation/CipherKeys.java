package app.annotation;

/** A value encoder registered for a type. */
public interface CipherKeys extends BaseEncoder {
}
