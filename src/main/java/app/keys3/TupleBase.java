package app.keys3;

/** An event to send: its value, its priority and its optional id. */
public abstract class TupleBase {
    public abstract Integer getIntValue();

    public abstract Object getValue();

    public abstract Token getToken();

    public abstract KeyBase getId();
}
