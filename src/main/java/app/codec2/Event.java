package app.codec2;

/** A telemetry event: the values of the fields that EventEncoder2 writes. */
public class Event {
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;
    public Object sixth;
    public Object seventh;
}
