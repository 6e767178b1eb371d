// Stand-in for protobuf-lite's byte string as Tink shades it (outside code; l_2 is it under its shrunk name): its size.
package com.google.crypto.tink.shaded.protobuf;

public abstract class ByteString {
    public abstract int size();
}
