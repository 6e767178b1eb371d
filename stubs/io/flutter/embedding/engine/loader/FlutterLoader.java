// Stand-in for Flutter's loader of the Dart code (outside code): a type only; no Dart code is loaded here.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
}
