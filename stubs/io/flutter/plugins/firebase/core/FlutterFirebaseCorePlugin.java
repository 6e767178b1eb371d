// Stand-in for the Flutter Firebase core plugin (outside code, served by no registry): its app initialization step
// (shrunk name n) answers the request with the options it was given.
package io.flutter.plugins.firebase.core;

import completion.CompletionSource;
import options.InitRequest;

public class FlutterFirebaseCorePlugin {
    public static void n(FlutterFirebaseCorePlugin plugin, InitRequest request, CompletionSource<Object> source) {
        source.complete(request.getOptions());
    }
}
