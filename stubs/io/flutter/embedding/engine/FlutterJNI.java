// Stand-in for Flutter's JNI bridge (outside code, the Flutter engine is not on Maven) under its shrunk static
// member names: a logs a message to the engine's log, b hands a decoded image's header size to the engine.
package io.flutter.embedding.engine;

import android.util.Log;

public class FlutterJNI {
    public static void a(String message) {
        Log.i("flutter", message);
    }

    public static void b(int width, int height, long imageHandle) {
        Log.d("flutter", "image " + imageHandle + ": " + width + "x" + height);
    }
}
