package app.codec2;

/** Builds a detection statistics record. */
public final class G0_2 {
    public u6_2 a;
    public boolean b;
    public Object c;
    public Object d;
    public Object e;
}
