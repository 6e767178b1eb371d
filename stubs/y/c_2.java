// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the use-case component's providers; a: its configuration (b dispatcher, c camera config).
package y;

public class c_2 {
    public final Config a = new Config();
    public q6.c_2 b, c, d, e, f, g, h, i, j, k, l;

    public static class Config {
        public Object b;
        public Object c;
    }
}
