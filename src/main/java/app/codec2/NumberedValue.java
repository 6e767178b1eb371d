package app.codec2;

/** A value written as its number. */
public interface NumberedValue {
    int number();
}
