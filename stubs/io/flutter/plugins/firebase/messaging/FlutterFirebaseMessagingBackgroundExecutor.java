// Stand-in for the Firebase messaging plugin's background executor (outside code, a host of Dart isolates that is
// not rebuilt). b is the obfuscated name of the step that starts the background isolate; no isolate runs here.
package io.flutter.plugins.firebase.messaging;

import android.util.Log;

import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.embedding.engine.loader.FlutterLoader;

public class FlutterFirebaseMessagingBackgroundExecutor {
    public static void b(FlutterFirebaseMessagingBackgroundExecutor executor, FlutterLoader loader, FlutterShellArgs shellArgs, long callbackHandle) {
        Log.i("FlutterBackgroundExecutor", "no Dart isolate to start for callback " + callbackHandle);
    }
}
