// Stand-in for CameraX's ImageProxy (outside code, under its shrunk name): a captured image, closed when done.
package Z;

public interface i_2 extends AutoCloseable {
    /** The image's format (android.graphics.ImageFormat). */
    int e();

    @Override
    void close();
}
