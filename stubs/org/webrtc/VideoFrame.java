// Stand-in for WebRTC's VideoFrame (outside code, not served under this package): a frame and its I420 buffer.
package org.webrtc;

public class VideoFrame {
    public interface I420Buffer {
    }
}
