// Stand-in for the Flutter Firebase core plugin's registry (outside code, served by no registry): its re-initialized
// step (shrunk name a) completes the waiting completion source once the plugins are told.
package io.flutter.plugins.firebase.core;

import app.http.TaskCompletionSource;

public final class FlutterFirebasePluginRegistry {
    public static void a(TaskCompletionSource completion) {
        completion.trySetResult(null);
    }
}
