// Stand-in for CameraX's deferrable surface under its shrunk name (outside code, not served): the class of the container it feeds (j).
package P;

public class o0_2 {
    public final Class<?> j;

    public o0_2(Class<?> j) {
        this.j = j;
    }
}
