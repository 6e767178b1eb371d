// Stand-in for Guava's ListenableFuture as CameraX ships it (outside code, under its shrunk name): a future that runs
// listeners once it is done.
package O4;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface d_2 extends Future<Object> {
    void addListener(Runnable listener, Executor executor);
}
