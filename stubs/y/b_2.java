// Stand-in for a CameraX camera2 pipe internal under its shrunk name (outside code, not served): the camera graph's providers.
package y;

import q6.c_2;

public class b_2 {
    public c_2 e, f, j, k, m, q, r, u, y, E;
    public Camera c;
    public Object config;

    public Object a() {
        return config;
    }

    /** The camera handle's source. */
    public static class Camera {
        public Object handle;

        public Object a() {
            return handle;
        }
    }
}
