// Stand-in for Flutter's image decoder (outside code, the Flutter engine is not on Maven): it tells a listener the
// header (size) of an image it decodes.
package io.flutter.embedding.engine.image;

public final class FlutterImageDecoder {
    public interface HeaderListener {
        void onImageHeader(int width, int height);
    }
}
