// Stand-in for an indexed table entry under its shrunk name (outside code, not served): its index a.
package p8;

public class a_2 {
    public final int a;

    public a_2(int index) {
        a = index;
    }
}
