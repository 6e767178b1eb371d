// Stand-in for the Flutter engine's logger holder under its shrunk name (outside code): only its presence is checked.
package io.flutter.embedding.engine;

public class a_2 {
}
