// Stand-in for Flutter's engine start arguments (outside code): a type only.
package io.flutter.embedding.engine;

public class FlutterShellArgs {
}
