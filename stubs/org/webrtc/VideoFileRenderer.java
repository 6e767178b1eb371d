// Stand-in for WebRTC's VideoFileRenderer (outside code, not served under this package): its step (shrunk name d)
// that takes a frame's I420 buffer to write.
package org.webrtc;

import java.util.ArrayList;

public class VideoFileRenderer {
    public final ArrayList<VideoFrame.I420Buffer> written = new ArrayList<>();

    public static void d(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        renderer.written.add(buffer);
    }
}
