package app.keys3;

/** An event's optional id. */
public abstract class KeyBase {
    public abstract Integer getIntValue();
}
