// Stand-in for a CameraX pooled image under its shrunk name (outside code, not served): closed when dropped from its pool.
package J;

public interface C0_2 extends AutoCloseable {
    @Override
    void close();
}
