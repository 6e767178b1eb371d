// Stand-in for the Flutter Firebase messaging plugin (outside code, served by no registry): its call step (shrunk
// name p) answers with the arguments it was given.
package io.flutter.plugins.firebase.messaging;

import completion.CompletionSource;
import java.util.Map;

public class FlutterFirebaseMessagingPlugin {
    public static void p(FlutterFirebaseMessagingPlugin plugin, Map<?, ?> arguments, CompletionSource<Object> source) {
        source.complete(arguments);
    }
}
