package app.annotation;

/** An encoder registered for a type of object, which writes the object's fields. */
public interface ObjectEncoder extends Encoder {
}
