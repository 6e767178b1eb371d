// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the camera module; a: its configuration (c camera config, f executors).
package y;

public class a_2 {
    public final Config a = new Config();

    public static class Config {
        public Object c;
        public Object f;
    }
}
