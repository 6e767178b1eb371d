// Stand-in for WebRTC's EglRenderer (outside code, not served under this package): its step (shrunk name e) that
// removes a frame listener and counts the latch down.
package org.webrtc;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public class EglRenderer {
    public final ArrayList<FrameListener> frameListeners = new ArrayList<>();

    public interface FrameListener {
    }

    public static void e(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        latch.countDown();
        renderer.frameListeners.remove(listener);
    }
}
