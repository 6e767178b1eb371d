// Stand-in for the Flutter engine's messenger (outside code, not on Maven Central). Messages are plain objects,
// not encoded bytes: a method call is a MethodCall, a reply or an event is an envelope list (see MethodChannel).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }

    /** Sends a message from the platform side to the Dart side of the channel. */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets the platform side's handler of the channel; the last one set wins, null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
